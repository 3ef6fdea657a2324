package app.net;

/**
 * Where RoundImageView takes its circle from: the padded view area or the drawable's bounds.
 */
public enum CropMode {
    PADDING,
    MATRIX
}

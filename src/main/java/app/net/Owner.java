package app.net;

import android.app.AlertDialog;

/**
 * The config's notice prompt: shows the notice, with a button that copies it (CopyClickListener).
 */
class Owner {
    final UpdateChecker owner;
    AlertDialog dialog;

    Owner(UpdateChecker owner) {
        this.owner = owner;
    }

    void show(String notice) {
        dialog = new AlertDialog.Builder(owner.owner.context).setMessage(notice)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.copy, new CopyClickListener(this, notice))
                .show();
    }
}

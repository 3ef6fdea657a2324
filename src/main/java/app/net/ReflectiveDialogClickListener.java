package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Click handler that builds an alert dialog for the presenter and then opens the page picked in
 * its two spinners.
 */
class ReflectiveDialogClickListener implements View.OnClickListener {
    final WebPopupDialog presenter;
    final Context context;

    ReflectiveDialogClickListener(WebPopupDialog presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            // Both lists must be non-empty, or the click does nothing; this keeps the spinner
            // positions below from indexing an empty list.
            if (presenter.pendingItems.size() != 0 && presenter.loadedItems.size() != 0) {
                WebPopupDialog popup = presenter;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // With key at 127, textSeed is 2 and textSeed1 is 0x1b3e, so the text has 2 * 3 +
                // 4 = 10 chars.
                int textSeed = key & 2;
                int textSeed1 = textSeed | 0x1b3c;
                String text = decodeString(textSeed, textSeed1, textSeed1 & 0xff);
                Object configured;
                try {
                    Class<?> builderClass = Class.forName(decodeString(key & 9, 0, 20));
                    int nameSeed = key & 2;
                    String methodName = decodeString(nameSeed, nameSeed + 4, key & 0xb5);
                    int typeSeed = key & 6;
                    int typeSeed1 = typeSeed - 3;
                    Class<?> paramType = Class.forName(decodeString(typeSeed, typeSeed1, typeSeed1 - 4));
                    configured = builderClass.getMethod(methodName, paramType).invoke(builder, text);
                } catch (Throwable e) {
                    // invoke wraps what the target throws, so getCause rethrows the target's own
                    // exception.
                    throw e.getCause();
                }
                AlertDialog alertDialog;
                try {
                    alertDialog = (AlertDialog) Class.forName(decodeString(key & 9, 0, 20)).getMethod(decodeString(0, 6, key & 0xb2), (Class<?>[]) null).invoke(configured, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The new dialog is set on the presenter before openPage is called.
                popup.dialog = alertDialog;
                // Spinner positions index the lists directly, so each spinner's adapter must keep
                // the order of its backing list.
                presenter.openPage(
                        ((NamedCode) presenter.pendingItems.get(
                                presenter.firstSpinner.getSelectedItemPosition()
                        )).getCode(),
                        ((Channel) presenter.loadedItems.get(
                                presenter.secondSpinner.getSelectedItemPosition()
                        )).getCode(),
                        true
                );
            }
        } catch(Throwable __T){
            // Lets checked exceptions leave onClick without a throws clause.
            throw rethrow(__T);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int key = 127;
    private static final short[] dataTable = new short[]{51, 117,-14, -75, -4258, -4288, -4246, -4216, -4329, -4256, -4280, -4260, -4210, -4288, -4304, -4260, -4284, -4236, -4285, -4279, -4271, -4251, -4276, -4256, -4269, -4280, -4257, -4281, -4264, -4261, -4262, -4213, -4318, -4282, -4267, -4201, -4286, -4310, -4260, -4280, -4269, -4219, -4304, -4259, -4278, -4270, -4259, -4200, -4297, -4318, -4255, -4270, -4259, -4268, -4280, -4256, -4274, -4275, -4253, -4282, -4228, -4291, -4281, -4267, -4249, -4273, -4265, -7562, -15699, 10146, -2947, 15700, -4267, -4267, -4267, -4267};

    // Decodes an obfuscated string constant from the data table.
    private static String decodeString(int seed0, int seed1, int seed2) {
        // Each next char is the previous one minus a table entry minus 4267. The entries are read
        // from index seed2 + 5 onward.
        int targetVal = seed1 * 3 + 97;
        short[] table = dataTable;
        int index = 0;
        int seedVal = seed2 + 4;
        int length = seed0 * 3 + 4;
        char[] data = new char[length];
        int last = length - 1;
        if (table == null) {
            targetVal = seedVal + -targetVal - 4267;
        }
        while (true) {
            data[index] = (char) targetVal;
            if (index == last) {
                return new String(data).intern();
            }
            seedVal++;
            short delta = table[seedVal];
            index++;
            targetVal = targetVal + -delta - 4267;
        }
    }

}

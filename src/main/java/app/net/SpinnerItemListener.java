package app.net;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.lang.reflect.Array;

/**
 * On each selection, replaces channels and channelSpinner's items with the selected category's
 * products.
 */
class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    private static final byte[] encodedBytes = {76, 81, -121, -81, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9};
    private static int key = 63;
    final ResponseWrapper entry;
    final SpinnerBinder outer;

    private static String decode(int j, int i, int offset) {
        int index = 0;
        byte[] bs = encodedBytes;
        int start = 106 - i * 3;
        // Produces j * 2 + 16 bytes. The first is 106 - i * 3, and each later byte subtracts
        // bs[pos] and adds 2. For example, decode(0, 0, 0) gives 16 bytes, using bs[4] through
        // bs[18], which is exactly the table's end.
        byte[] out = new byte[j * 2 + 16];
        int value = start;
        int pos = offset * 2 + 4;
        int last = out.length - 1;
        if (bs == null) {
            value = last + -value + 2;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last)
                return new String(out, 0);
            value = value + -bs[pos] + 2;
            pos++;
            index++;
        }
    }

    SpinnerItemListener(SpinnerBinder spinnerBinder, ResponseWrapper dataResponse) {
        outer = spinnerBinder;
        entry = dataResponse;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            ResponseWrapper dataResponse = this.entry;
            outer.owner.channels.clear();
            // position indexes categories directly, because entries was filled in the same order.
            // With no products, channels is left empty but channelSpinner keeps its old adapter.
            for (ProductInfo product : dataResponse.data.categories.get(position).products) {
                outer.owner.channels.add(new Channel(product.name, product.productId));
                int count = outer.owner.channels.size();
                Object[] names = (Object[]) Array.newInstance(Class.forName(decode(0, 0, 0).intern()), count);
                for (int i = 0; i < outer.owner.channels.size(); i++) {
                    names[i] = outer.owner.channels.get(i).getName();
                }
                ArrayAdapter<Object> adapter = new ArrayAdapter<>(outer.owner.context, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                outer.owner.channelSpinner.setAdapter(adapter);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * channels and channelSpinner are left unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private static<t extends Throwable> RuntimeException rethrow(Throwable th) throws t{
        throw (t)th;
    }
}

// Stand-in for the ZXing Barcode Scanner app's encode.Formatter (not served by any registry):
// formats one field value of a contact being encoded.
package com.google_cake.zxing.client.android.encode;

public interface Formatter {
    CharSequence format(CharSequence value);
}

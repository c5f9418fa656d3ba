// Stand-in for NiceSpinner (org.angmarch.views.NiceSpinner): the library is not served. The app only
// looks the view up by id, so this is a plain TextView.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NiceSpinner extends TextView {

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for NiceDialog's ViewConvertListener: fills the views of a NiceDialog once its layout is shown.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}

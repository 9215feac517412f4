/*
 * Dialog click handler for the EULA. Whichever button index arrives, it marks the dialog as shown
 * on MDUIFConn and has MDUIFConn save acceptance to its static prefs.
 */
package com.prinolio.screenoffpro;

import android.content.DialogInterface;

final class EulaAcceptListener implements DialogInterface.OnClickListener {

    final MDUIFConn conn;

    EulaAcceptListener(MDUIFConn conn) {
        this.conn = conn;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.conn.dialogShown = true;
        MDUIFConn.saveEulaAccepted(this.conn, MDUIFConn.prefs);
    }
}

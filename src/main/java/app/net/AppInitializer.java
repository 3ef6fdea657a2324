/*
 * On initStatic, installs a RoundRectDrawer bound to this instance as AppHolder.drawer.
 */
package app.net;

import android.annotation.TargetApi;

@TargetApi(17)
public class AppInitializer extends CardViewGingerbread {
    @Override
    public void initStatic() {
        AppHolder.drawer = new RoundRectDrawer(this);
    }
}

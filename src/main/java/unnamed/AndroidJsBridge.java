/*
 * Names the bridge androidJS and registers the three page methods webReady, returnShareData and
 * getUserInfo with the base bridge.
 */
package unnamed;

public final class AndroidJsBridge extends AbstractJsBridge {
    @Override
    protected String getBridgeName() {
        return "androidJS";
    }

    @Override
    protected void registerEvents() {
        registerMethod("webReady");
        registerMethod("returnShareData");
        registerMethod("getUserInfo");
    }
}

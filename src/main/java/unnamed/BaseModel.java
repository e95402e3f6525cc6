/*
 * Abstract generic base that only marks models as implementing the loader interface a.
 */
package unnamed;

public abstract class BaseModel<MODEL> implements com.youzan.sdk.loader.http.interfaces.a {
}

// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// @Subscribe event(IocCountDownTimer.TimeEntity) in login/LoginActivity, login/RegisterActivity, login/ForgetPsActivity,
// teachermystuff/ChangePwdActivity, teacherradio/ProgramDetailActivity; onRefreshKidEvent(TinyBusEvent) in
// index/ChildrenContainerFragment.
package com.structureandroid.pc.tinybus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A one-argument method that TinyBus calls, on the main thread, with each posted event of its argument's type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}

// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// index/MainActivity, teacherindex/TeacherMainActivity (fragment fields).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field filled with a new instance of its type (no-arg constructor). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InBean {}

/*
 * Stand-in for xUtils 2's ViewInject annotation, written from its callers (adapter/BidAdapter,
 * adapter/AcountPopAdapter): marks a field with the id of the view to put in it; the injection
 * is done by adapter/BaseXutilsAdapter.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}

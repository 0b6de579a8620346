package com.priritec.alarmlib.core.annotation;

/**
 * Annotation that represents a feature which is not visible in a normal
 * usage of the application and can be found by user by specific actions.
 */
public @interface EasterEgg {}

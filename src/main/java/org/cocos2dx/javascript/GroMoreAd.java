/*
 * Declares an empty public class in this package, with no members or behavior.
 */
package org.cocos2dx.javascript;

public class GroMoreAd {}

package com.tencent.bugly.proguard;

/**
 * Stand-in for an obfuscated Bugly class that the app names only as a generic type argument.
 */
public class T {
}

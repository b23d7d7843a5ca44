/** Stand-in for the Tencent IM SDK (not served for the JVM): the element types this app tests for. */
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, GroupSystem
}

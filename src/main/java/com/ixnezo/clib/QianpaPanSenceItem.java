package com.ixnezo.clib;

/**
 * A scene of a cooking pot (QianpaPanInfo.scenes).
 */
public class QianpaPanSenceItem {
}

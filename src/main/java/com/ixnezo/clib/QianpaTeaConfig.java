package com.ixnezo.clib;

/**
 * Boil or disinfect settings of a tea maker (QianpaTeaInfo.boil, disinfect).
 */
public class QianpaTeaConfig {
}

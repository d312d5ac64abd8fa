/*
 * Plain holder of short values for two start and end time windows, plus a defrost time and defrost
 * temperature.
 */
package com.ixnezo.clib;

public class AdsConfig {

    public short first_start_time; 
    
    public short first_end_time;
          
    public short second_start_time;
           
    public short second_end_time;
           
    public short defrost_time;
          
    public short defrost_tmp;
}

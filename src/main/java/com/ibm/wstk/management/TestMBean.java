/*
 * Holds one Integer count, starting at 5, that can be read, set, reset to zero or to a given
 * value; setTimeout does nothing and resetTest3 returns its string argument.
 */
package com.ibm.wstk.management;

/**
 * Test standard MBean
 */
public class TestMBean 
  implements TestMBeanMBean 
{
  Integer count = new Integer(5);
  
  public Integer getCount() {
    return count;
  }
  
  public void setCount(Integer count) {
    this.count = count;
  }
  
  public void setTimeout(Boolean trigger) {
    
  }
  
  public void resetCount() {
    count = new Integer(0);
  }
  
  public void resetCountToValue(Integer value) {
    count = value;
  }
  
  public String resetTest3(Integer integer, String string) {
    return string;
  }
  
}

/*
 * Declares TestMBean's management interface; for a standard MBean, JMX requires this
 * class-name-plus-MBean naming.
 */
package com.ibm.wstk.management;

public interface TestMBeanMBean {
  public abstract Integer getCount();

  public abstract void setCount(Integer count);

  public abstract void setTimeout(Boolean trigger);

  public abstract void resetCount();

  public abstract void resetCountToValue(Integer integer);

  public abstract String resetTest3(Integer integer, String string);

}

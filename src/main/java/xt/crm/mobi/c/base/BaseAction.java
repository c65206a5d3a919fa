/*
 * Base of the actions that Ctrler.doAction creates by name, gives a ctrler, then runs on a new
 * thread.
 */
package xt.crm.mobi.c.base;

public abstract class BaseAction {

	public Ctrler ctrler;

	public abstract void actionRun(Object... parmobj);
}

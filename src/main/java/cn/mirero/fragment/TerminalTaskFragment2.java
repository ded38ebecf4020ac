/*
 * Same list as its parent, but it searches for type "2".
 */
package cn.mirero.fragment;

/**
 * 终端任务列表（类型2：已签收）
 * 
 */
public class TerminalTaskFragment2 extends TerminalTaskFragment1 {

	public TerminalTaskFragment2() {
		type = "2";
	}

}

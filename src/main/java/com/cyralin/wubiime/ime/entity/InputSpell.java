/*
 * Mutable holder for the state of one candidate selection: the chosen candidate and its spelling,
 * the remaining and full input strings, a display index, extra spelling and a candidate start/end
 * pair. It has no logic of its own; callers fill it through setters and read it back through
 * getters, and toString is its only derived output.
 */
package com.cyralin.wubiime.ime.entity;

import com.cyralin.framework.base.BaseEntity;

/**
 * 五笔/拼音到的候选词及拼音
 * <p>
 */
public class InputSpell extends BaseEntity {

	/**
	 * 选择的候选词
	 */
	private String selectedCandidate;
	/**
	 * 选择的拼音
	 */
	private String selectedSpell;
	/**
	 * 剩余未做选择的部分
	 */
	private String remainInputString;
	/**
	 * 输入字符串
	 */
	private String inputString;

	/**
	 * Starts at -1, so getDispFirstIndex reports -1 until setDispFirstIndex is called; the other
	 * int fields start at 0.
	 */
	private int dispFirstIndex = -1;

	private String selectSpellAll;

	private String extraSpell;

	/**
	 * Together with candidateEnd this is a plain int pair; nothing here checks that start is not
	 * after end or that either lies within inputString.
	 */
	private int candidateStart;

	private int candidateEnd;

	public int getCandidateStart() {
		return candidateStart;
	}

	public void setCandidateStart(int candidateStart) {
		this.candidateStart = candidateStart;
	}

	public int getCandidateEnd() {
		return candidateEnd;
	}

	public void setCandidateEnd(int candidateEnd) {
		this.candidateEnd = candidateEnd;
	}

	public void setDispFirstIndex(int dispFirstIndex)
	{
		this.dispFirstIndex = dispFirstIndex;
	}

	public String getExtraSpell() {
		return extraSpell;
	}
	public String getSelectSpellAll(){
		return selectSpellAll;
	}

	public void setExtraSpell(String extraSpell) {
		this.extraSpell = extraSpell;
	}

	public String getSelectedCandidate() {
		return selectedCandidate;
	}

	public void setSelectSpellAll(String selectSpellAll){
		this.selectSpellAll = selectSpellAll;
	}

	public String getSelectedSpell() {
		return selectedSpell;
	}

	public void setSelectedCandidate(String selectedCandidate) {
		this.selectedCandidate = selectedCandidate;
	}

	public String getRemainInputString() {
		return remainInputString;
	}

	public void setSelectedSpell(String selectedSpell) {
		this.selectedSpell = selectedSpell;
	}

	public int getDispFirstIndex()
	{
		return dispFirstIndex;
	}

	public void setRemainInputString(String remainInputString) {
		this.remainInputString = remainInputString;
	}

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}

	/**
	 * Leaves out extraSpell, candidateStart and candidateEnd, so two objects that differ only in
	 * those fields print the same.
	 */
	@Override
	public String toString() {
		return "InputSpell [selectedCandidate=" + this.selectedCandidate
				+ ", selectedSpell=" + this.selectedSpell
				+ ", remainInputString=" + this.remainInputString
				+ ", inputString=" + this.inputString
				+ ", dispFirstIndex=" + this.dispFirstIndex
				+ ",selectSpellAll=" + this.selectSpellAll + "]";
	}
}

/*
 * Mutable pair of a word-group string and its spell string, both null until set and stored without
 * any checks; toString prints both values.
 */
package com.cyralin.wubiime.ime.entity;

import com.cyralin.framework.base.BaseEntity;

/**
 * 词组
 * 
 */
public class WordGroup extends BaseEntity {
	private String wordGroup;
	private String spell;

	public String getWordGroup() {
		return wordGroup;
	}

	public String getSpell() {
		return spell;
	}

	public void setWordGroup(String wordGroup) {
		this.wordGroup = wordGroup;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	@Override
	public String toString() {
		return "WordGroup [wordGroup=" + wordGroup + ", spell=" + spell + "]";
	}

}

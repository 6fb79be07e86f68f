/*
 * Declares overloads that each build an LCDUI Displayable from an optional title, word and
 * translation plus an update flag, and one that takes words with a parallel boolean array.
 */
package com.galrazo.vocabulary;

import javax.microedition.lcdui.Displayable;

public interface VocabularyForm {

	public Displayable getForm();
	
	public Displayable getForm(boolean update);
	
	public Displayable getForm(String title, boolean update);

	public Displayable getForm(String title, String word, boolean update);
	
	public Displayable getForm(String title, String word, String translation,
			boolean update);

	public Displayable getForm(String[] words, boolean[] solutions);
	
}

package com.galrazo.vocabulary;

import javax.microedition.lcdui.Displayable;

/**
 * The shorter overloads pass null for omitted fields to the four-argument form. Subclasses
 * override it and the results form, which return null here.
 */
public abstract class VocabularyFormImpl implements VocabularyForm {

	public Displayable getForm()
	{
		return getForm(null, null, null, false);
	}
	
	public Displayable getForm(boolean update)
	{
		return getForm(null, null, null, update);
	}
	
	public Displayable getForm(String title, boolean update)
	{
		return getForm(title, null, null, update);
	}

	public Displayable getForm(String title, String word, boolean update)
	{
		return getForm(title, word, null, update);
	}
	
	public Displayable getForm(String title, String word, String translation,
			boolean update)
	{
		return null;
	}

	public Displayable getForm(String[] words, boolean[] solutions)
	{
		return null;
	}

}

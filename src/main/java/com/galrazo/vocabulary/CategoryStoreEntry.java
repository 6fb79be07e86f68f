/*
 * Holds one vocabulary word, its translations and the record ID it occupies, and converts them to
 * and from the bytes of one RMS record. addTranslation refuses a second copy of a translation that
 * differs only in case. Translations keep insertion order. toByteArray and parse share one layout,
 * so a record written by one is read back by the other.
 */
package com.galrazo.vocabulary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CategoryStoreEntry {

	private String word = "";

	private Vector translations = new Vector();

	/**
	 * Stays -1 until a CategoryStore assigns a record ID.
	 */
	private int id = -1;
	
	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		// The default "" would be rejected here, but parse can still load any stored word.
		if(word == null || word.trim().equals(""))
		{
			throw new IllegalArgumentException("Method parameter can't be" +
					" null or string containing whitespaces only!");
		}
		
		this.word = word;
	}

	public boolean removeTranslation(String translation)
	{
		if(translation == null || translation.trim().equals(""))
		{
			throw new IllegalArgumentException("Method parameter can't be" +
					" null or string containing whitespaces only!");
		}
		
		int index = -1;
		
		// Both sides are lowercased, so removing "house" deletes a stored "House"; only the first
		// match goes.
		for(int i = 0; i < translations.size(); i++)
		{
			if(((String)translations.elementAt(i)).toLowerCase().equals(
					translation.toLowerCase()))
			{
				index = i;
				break;
			}
		}
		
		if(index >= 0)
		{
			translations.removeElementAt(index);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String[] getTranslations()
	{
		// A fresh array is returned, so changing it does not change the stored list.
		final String[] result = new String[translations.size()];
		
		for(int i = 0; i < translations.size(); i++)
		{
			result[i] = (String)translations.elementAt(i);
		}
		
		return result;
	}

	public boolean addTranslation(String translation)
	{
		if(translation == null || translation.trim().equals(""))
		{
			throw new IllegalArgumentException("Method parameter can't be" +
					" null nor string containing only whitespaces!");
		}
		
		boolean notFound = true;
		
		// Case-insensitive check: adding "Casa" when "casa" is present returns false and keeps the
		// old spelling.
		for(int i = 0; i < translations.size(); i++)
		{
			if(((String)translations.elementAt(i)).toLowerCase().equals(
					translation.toLowerCase()))
			{
				notFound = false;
				break;
			}
		}
		
		if(notFound)
		{
			translations.addElement(translation);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public byte[] toByteArray()
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream outputStream = new DataOutputStream(baos);
		
		try
		{
			// Layout: word as writeUTF (2-byte length plus modified UTF-8), an int count, then
			// each translation as writeUTF; the word "a" with no translations gives 2+1+4 = 7
			// bytes.
			outputStream.writeUTF(word);
			
			outputStream.writeInt(translations.size());

			for(int i = 0; i < translations.size(); i++)
			{
				outputStream.writeUTF((String)translations.elementAt(i));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}
	
	public void parse(byte[] data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("Method parameter can't be" +
					" null!");
		}
		
		final ByteArrayInputStream bais = new ByteArrayInputStream(data);
		final DataInputStream dis = new DataInputStream(bais);
		
		try
		{
			this.word = dis.readUTF();
			final int size = dis.readInt();
			
			// A new Vector replaces the old translations; id is left unchanged.
			this.translations = new Vector(size);
			
			for(int i = 0; i < size; i++)
			{
				this.translations.addElement(dis.readUTF());
			}
		}
		catch (IOException e)
		{
			// A truncated record ends in an EOFException, caught here, so the entry keeps whatever
			// was read before it.
			e.printStackTrace();
		}
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}
}

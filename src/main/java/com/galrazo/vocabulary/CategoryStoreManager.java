/*
 * Offers a string-level API over categories, each kept as its own RMS record store named after the
 * category, with one record per word. A static Hashtable shared by all instances caches one
 * initialized CategoryStore per name; constructing a manager loads every record store the MIDlet
 * suite lists. Each per-category method looks in the cache and on a miss opens and caches the
 * store. Methods that change a word find it by scanning the entries and then write it back through
 * CategoryStore. RecordStoreExceptions are printed and swallowed, so failure shows only as an
 * empty or null result or no change.
 */
package com.galrazo.vocabulary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CategoryStoreManager {

	/**
	 * Shared result for lookups whose store could not be opened.
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * Maps category name -> CategoryStore
	 */
	private static final Hashtable categoryStores = new Hashtable();

	/**
	 * Each construction reruns init, and put replaces any cached store of the same name with a
	 * freshly loaded one.
	 */
	public CategoryStoreManager()
	{
		init();
	}
	
	private static final void init()
	{
		// listRecordStores returns null when the suite has no stores, hence the check below.
		final String[] categoryNames = RecordStore.listRecordStores();

		if(categoryNames != null)
		{
			for(int i = 0; i < categoryNames.length; i++)
			{
				final CategoryStore category = new CategoryStore();

				try
				{
					category.init(categoryNames[i]);
					// Stored only when init succeeded; a store that failed is opened again when
					// its name is next used.
					categoryStores.put(categoryNames[i], category);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	public final String[] getCategories()
	{
		// Names come in Hashtable key order, neither sorted nor in creation order, and only cached
		// stores are listed.
		final Enumeration categories = categoryStores.keys();
		final String[] result = new String[categoryStores.size()];
		int index = 0;
		
		while(categories.hasMoreElements())
		{
			result[index++] = (String)categories.nextElement();
		}
		
		return result;
	}
	
	public final String[] getWords(String category)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		// A miss opens with creation allowed, so asking for words of an unknown name creates an
		// empty store of that name.
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return EMPTY_STRING_ARRAY;
			}
		
			categoryStores.put(category, cs);
		}
		
		final Vector entries = cs.getEntries();
		
		final String[] result = new String[entries.size()];
		
		for(int i = 0; i < result.length; i++)
		{
			result[i] = ((CategoryStoreEntry)entries.elementAt(i)).getWord();
		}
		
		return result;
	}

	public final String[] getTranslations(String category, String word)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return EMPTY_STRING_ARRAY;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			// Unlike the other methods this match is case-sensitive; no match returns null, while
			// a store that cannot open returns an empty array.
			if(entry.getWord().equals(word))
			{
				return entry.getTranslations();
			}
		}

		return null;
	}
	
	public final void createCategory(String category)
	{
		// For a name that already exists, a new store reads its records and replaces the cached
		// one; a null or blank name makes init throw IllegalArgumentException, which is not
		// caught.
		CategoryStore cs = new CategoryStore();
		
		try
		{
			cs.init(category);
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			return;
		}
		
		categoryStores.put(category, cs);
	}

	public final void removeCategory(String category)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		// An uncached name is opened, and created if absent, only so that it can be deleted.
		if(cs == null)
		{
			cs = new CategoryStore();
			
			try
			{
				cs.init(category);
				cs.remove();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				cs.remove();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		
		// The cache entry goes even when deletion failed.
		categoryStores.remove(category);
	}

	public final void createWord(String category, String word)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		// Here and below, a store whose init failed is not cached, and nothing is changed.
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		// setWord throws IllegalArgumentException on a blank word. No duplicate check is made, so
		// creating the same word twice gives two records.
		CategoryStoreEntry newEntry = new CategoryStoreEntry();
		newEntry.setWord(word);
		
		try
		{
			cs.addEntry(newEntry);
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public final void addNewTranslation(String category, String word,
			String newTranslation)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			// The first entry whose word matches ignoring case is taken. If the translation is
			// already present, addTranslation returns false but the unchanged record is still
			// rewritten.
			if(entry.getWord().toLowerCase().equals(word.toLowerCase()))
			{
				entry.addTranslation(newTranslation);
				
				try
				{
					cs.setEntry(entry);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}

				break;
			}
		}		
	}
	
	public final void updateWord(String category, String word,
			String newWord)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			if(entry.getWord().toLowerCase().equals(word.toLowerCase()))
			{
				// The entry is changed in memory first, so a failed setEntry leaves the cached
				// entry differing from its record.
				entry.setWord(newWord);
				
				try
				{
					cs.setEntry(entry);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}

				break;
			}
		}		
	}

	public final void updateTranslation(String category, String word,
			String translation, String updatedTranslation)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			if(entry.getWord().toLowerCase().equals(word.toLowerCase()))
			{
				// A blank updatedTranslation throws before the old translation is removed.
				if(updatedTranslation == null || updatedTranslation.trim().equals(""))
				{
					throw new IllegalArgumentException("Method parameter can't be" +
							" null nor string containing only whitespaces!");
				}
				
				// With ["dog", "hound"], "Dog" and "perro" give ["hound", "perro"]: the new value
				// moves to the end. If the old one is absent, the new one is just added; if the
				// new one already exists, only the removal takes effect.
				entry.removeTranslation(translation);
				entry.addTranslation(updatedTranslation);
				
				try
				{
					cs.setEntry(entry);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}

				break;
			}
		}		
	}

	public final void removeWord(String category, String word)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			// Only the first case-insensitive match is removed; the break also stops the loop
			// before the shrunk Vector shifts the indexes.
			if(entry.getWord().toLowerCase().equals(word.toLowerCase()))
			{
				try
				{
					cs.removeEntry(entry);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}

				break;
			}
		}		
	}

	public final void removeTranslation(String category, String word,
			String translation)
	{
		CategoryStore cs = (CategoryStore)categoryStores.get(category);
		
		if(cs == null)
		{
			cs = new CategoryStore();

			try
			{
				cs.init(category);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
				return;
			}
		
			categoryStores.put(category, cs);
		}

		final Vector entries = cs.getEntries();
		
		for(int i = 0; i < entries.size(); i++)
		{
			CategoryStoreEntry entry = (CategoryStoreEntry)entries.elementAt(i);

			if(entry.getWord().toLowerCase().equals(word.toLowerCase()))
			{
				// A blank translation makes the entry throw IllegalArgumentException, which is not
				// caught.
				entry.removeTranslation(translation);
				
				try
				{
					cs.setEntry(entry);
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace();
				}

				break;
			}
		}		
	}
	
	public final void destroy()
	{
		Enumeration categories = categoryStores.keys();
		
		while(categories.hasMoreElements())
		{
			// Destroyed stores remain cached under their names; constructing a manager again
			// replaces those whose record stores are still listed.
			CategoryStore cs = (CategoryStore)categoryStores.get(
					categories.nextElement());
			
			if(cs != null)
			{
				cs.destroy();
			}
		}
	}
}

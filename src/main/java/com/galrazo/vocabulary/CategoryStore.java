/*
 * Mirrors one RMS record store as an in-memory Vector of CategoryStoreEntry objects, each tagged
 * with its record ID. init must run once first and loads every record. After that, addEntry,
 * removeEntry and setEntry each write one record, opening and closing the store on every call.
 * addEntry and removeEntry also update the Vector. destroy drops the in-memory state, and remove
 * also deletes the store; afterwards getEntries, the write methods, destroy and remove throw
 * IllegalStateException.
 */
package com.galrazo.vocabulary;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CategoryStore {

	private String recordStoreName = null;
	
	private boolean initialized = false;

	private boolean destroyed = false;
	
	private Vector entries = new Vector();
	
	/**
	 * Opens the store, creating it if absent, with private auth mode and write access, and reads
	 * each record into an entry. initialized is set only after the whole load, so a failed call
	 * leaves this object unusable for the other methods.
	 */
	public void init(String recordStore) throws RecordStoreException
	{
		if(initialized)
		{
			throw new IllegalStateException();
		}

		if(recordStore == null || recordStore.trim().equals(""))
		{
			throw new IllegalArgumentException("Method parameter can't be " +
					"empty string or string containing whitespaces only!");
		}
		
		recordStoreName = recordStore;
		
		// open record store
		RecordStore rs = RecordStore.openRecordStore(recordStoreName,
				true, RecordStore.AUTHMODE_PRIVATE, true);
		
		// enumerate record store
		final RecordEnumeration recordsEnumerator = rs.enumerateRecords(null,
				null, false);
		
		// The enumeration has no filter, no comparator and no live update, so it is a snapshot
		// with no guaranteed order; the finally releases it and closes the store even if getRecord
		// or parse throws.
		try
		{
			while(recordsEnumerator.hasNextElement())
			{
				CategoryStoreEntry entry = new CategoryStoreEntry();
				
				// The id is set before parse because getRecord is fetched through entry.getId().
				entry.setId(recordsEnumerator.nextRecordId());
				entry.parse(rs.getRecord(entry.getId()));
				
				entries.addElement(entry);
			}
		}
		finally
		{
			// close record enum
			recordsEnumerator.destroy();
			
			// close a record store
			rs.closeRecordStore();
		}
		
		initialized = true;
	}

	public Vector getEntries()
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}
		
		return entries;
	}
	
	public void addEntry(CategoryStoreEntry entry) throws RecordStoreException
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}

		// open record store
		RecordStore rs = RecordStore.openRecordStore(recordStoreName,
				false);
		
		// transform entry to binary format
		byte[] data = entry.toByteArray();
		
		// getNextRecordID is read just before addRecord, so the entry's id names the record that
		// call creates.
		try
		{
			// add the record
			entry.setId(rs.getNextRecordID());
			rs.addRecord(data, 0, data.length);
		}
		finally
		{
			// close a record store
			rs.closeRecordStore();
		}
		
		// The Vector gains the entry only after the record was written; if addRecord throws, the
		// Vector is unchanged, though the entry already holds the id.
		entries.addElement(entry);
	}

	public void removeEntry(CategoryStoreEntry entry)
			throws RecordStoreException
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}

		// open record store
		RecordStore rs = RecordStore.openRecordStore(recordStoreName,
				false);

		try
		{
			// remove the record
			rs.deleteRecord(entry.getId());
		}
		finally
		{
			// close a record store
			rs.closeRecordStore();
		}

		// removeElement matches by equals, which CategoryStoreEntry does not override, so the
		// exact object from getEntries must be passed for the Vector to shrink.
		entries.removeElement(entry);
	}

	public void setEntry(CategoryStoreEntry entry) throws RecordStoreException
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}

		// open record store
		RecordStore rs = RecordStore.openRecordStore(recordStoreName,
				true);
		
		// transform entry to binary format
		byte[] data = entry.toByteArray();
		
		// The Vector is not touched here; memory and store agree only when entry is the object
		// already held in it, as CategoryStoreManager passes.
		try
		{
			// replace record
			rs.setRecord(entry.getId(), data, 0, data.length);
		}
		finally
		{
			// close a record store
			rs.closeRecordStore();
		}
	}

	public void destroy()
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}

		// Only in-memory state is cleared; the record store on the device is left as it is.
		recordStoreName = null;
		
		initialized = false;
		
		entries.removeAllElements();
		entries = null;
		
		destroyed = true;
	}
	
	public void remove() throws RecordStoreException
	{
		if(!initialized || destroyed)
		{
			throw new IllegalStateException();
		}
		
		// The store is deleted before destroy, so if deletion throws, this object stays
		// initialized and usable.
		RecordStore.deleteRecordStore(recordStoreName);
		
		destroy();
	}

}

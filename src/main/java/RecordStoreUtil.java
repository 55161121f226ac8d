/*
 * Keeps one record store open in a field and reads and writes its records as strings made from the
 * platform's default encoding. openStore must run first: readAll, addRecord and closeStore all use
 * that field. Every failure is printed and then dropped, so callers can't tell it happened.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
	private RecordStore recordStore;

	public final void openStore(String recordStoreName)
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void closeStore()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	* Iterate through records
	*/
	public final Vector readAll()
	{
		byte[] emp = null;
		Vector v = new Vector();
		try
		{
			byte[] byte0 = new byte[4];
			for(int i = 1; i <= recordStore.getNumRecords(); i++)
			{
				final int size = recordStore.getRecordSize(i);
				// The buffer only grows and is reused for each record. j is the count of bytes
				// actually read, so any longer leftovers from an earlier record are never included
				// in the string.
				if(size > byte0.length) {byte0 = new byte[size];}
				final int j = recordStore.getRecord(i, byte0, 0);
				v.addElement(new String(byte0, 0, j));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}

	/*
	* Add record
	*/
	public final void addRecord(String s)
	{
		byte[] bytes = s.getBytes();
		try {recordStore.addRecord(bytes, 0, bytes.length);} catch(Exception e) {e.printStackTrace();}
	}

	public static void deleteStore(String s)
	{
		// The store is deleted only when listRecordStores gives a list back.
		if(RecordStore.listRecordStores() != null)
		{
			try
			{
				RecordStore.deleteRecordStore(s);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

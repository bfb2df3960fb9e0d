/*
 * Keeps key/value mappings that expire after a timeout, with an optional cap on size. Each put
 * records the key in expiryMap under its expiry time in milliseconds, and a clash moves it to the
 * next free millisecond, so the TreeMap orders keys by expiry. Expired entries are swept lazily by
 * clean() on every 256th put that does not trim. When a size limit is set and the map has grown
 * past twice that limit, clean(int) drops the earliest-expiring entries. Each removal is reported
 * to the registered listener.
 */
package welredex.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConstrainedMapImpl implements ConstrainedMap {

    private HashMap map = new HashMap();

    // maps from time to key obj in 
    // HashMap, which maps from key obj to value obj
    private TreeMap expiryMap = new TreeMap();

    /**
     * One hour in milliseconds, which is also the fallback for a non-positive timeout.
     */
    private long defaultTimeout = 3600000;

    /**
     * Zero means no size cap is applied.
     */
    private int sizeLimit = 0;

    private static final Long MaxExpiry = 
		new Long(Long.MAX_VALUE);

    // every 256th put runs clean() to get rid
    // of expired entries
	private int counter = 0;

    private ConstrainedMapListener listener;

    // Call w/in synchronization as necessary
    private synchronized int clean() {

       Long timeNow = new Long(System.currentTimeMillis());

       // headMap is a live view of the entries that expire strictly before now, so removing from
       // it also removes from expiryMap. The loop ends when firstKey throws NoSuchElementException
       // on the emptied view.
       SortedMap oldMappings = expiryMap.headMap(timeNow);

       Long sampleKey;
       Object key, value;

       int total = 0;

       try {
    	   // if oldMappings is empty then we'll get exception below
    	   for (sampleKey = (Long)oldMappings.firstKey();;
    			sampleKey = (Long)oldMappings.firstKey()) {
			key = oldMappings.get(sampleKey);
			value = map.get(key);
			total++;
			map.remove(key);
			oldMappings.remove(sampleKey);
			if(listener != null) 
			   listener.mappingExpired(new 
				ConstrainedMapEvent(this, 
				  ConstrainedMapEvent. EXPIRED, key,
				  value));
		}
       }catch(NoSuchElementException nse) {
       }
       return total;
    }

    // drop the earliest-expiring entries until at most max remain
    private synchronized int clean(int max) {
	// Expired entries are removed first; then, while more than max remain, the earliest-expiring
	// key is dropped and reported as truncated. With max 100 and 130 unexpired entries, 30 are
	// removed.
	int cleaned = clean();
	
	if(max >  map.size())
	    return cleaned;

	Long firstKey;
	try {
	    firstKey = (Long)expiryMap.firstKey();

	    Object key, value;

	    while(map.size() > max) {
		key = expiryMap.get(firstKey);
		++cleaned;
		value = map.get(key);
		map.remove(key);
		expiryMap.remove(firstKey);
		if(listener != null) 
		    listener.mappingTruncated(new 
				ConstrainedMapEvent(this,
				  ConstrainedMapEvent.TRUNCATED, key, 			
			      value));

		firstKey = (Long)expiryMap.firstKey();
	    }
	}
	catch(NoSuchElementException nse) {
	}

	return cleaned;
    }

    protected void clearInMemoryStore() {
	  map = new HashMap();
	  expiryMap = new TreeMap();
    }

    public void setDefaultTimeout(long msec) {
	if(msec <= 0)
	    msec = 3600000;
	defaultTimeout = msec;
    }

    public void setSizeLimit(int max) {
	 sizeLimit = max;
    }
		
    /**
     * An entry past its expiry time is still returned until a clean() removes it.
     */
    public synchronized Object get(Object key) {
      if(containsKey(key))
          return map.get(key);
      return null;
    }
		
    public synchronized Object put(Object key, Object value) {
	  return this.put(key, value, defaultTimeout);
    }
		
    public synchronized Object put(Object key, Object value, 
				   long msec) {
	  // Trimming starts only past twice the limit and cuts back to the limit. With a limit of 100,
	  // a put at 201 entries drops up to 101 of them and then adds one.
	  if(sizeLimit != 0 && map.size() > (sizeLimit*2))
	      // this handles the size problem if it arises
	      clean(sizeLimit);
	  else {
	      // The mask keeps counter within 0..255, so clean() runs each time the counter wraps to
	      // 0.
	      counter++;
	      counter &= 0xFF;
	      if(counter == 0) 
	          clean();
	  }
      // Drops the key's old expiry slot, so each key keeps a single entry in expiryMap.
      if(map.containsKey(key))
	  expiryMap.values().remove(key);
      Object result = map.put(key, value);
      long expiresOn = msec+System.currentTimeMillis();
      // A positive timeout whose sum overflows is treated as never expiring: the slot is pinned at
      // Long.MAX_VALUE, and clashes step downward instead of up.
      boolean never = msec > 0 && expiresOn < 0;
      if(never)
	  expiresOn = Long.MAX_VALUE;
      // Expiry times are TreeMap keys, so a clash moves this entry one millisecond further until a
      // free slot is found.
      while(expiryMap.containsKey(
		new Long(expiresOn)))
	  expiresOn += never ? -1 : 1;

      expiryMap.put(new Long(expiresOn), key);
      return result;
	}
		
    public synchronized void putAll(Map t) {
       Map.Entry assoc;
       Iterator itr = t.entrySet().iterator();
       while(itr.hasNext()) {
	  assoc = (Map.Entry)itr.next();
	  put(assoc.getKey(), assoc.getValue());
        }
    }
		
    /**
     * Entries leave only by expiry or truncation, so clearing and direct removal are refused.
     */
    public void clear() {
       throw new UnsupportedOperationException();
    }
		
    public int size() {
        return map.size();
    }
		
    public boolean isEmpty() {
        return map.isEmpty();
    }
		
    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }
		
    public synchronized boolean containsValue(Object value) {
        return map.containsValue(value);
    }
		
    /**
     * These are read-only views of the live map, so they reflect later puts and cleans.
     */
    public Collection values() {
        return Collections.unmodifiableCollection(map.values());
    }
	
    public Set keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }
		
    public Set entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }
		
    public Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Holds a single listener, and a new registration replaces the previous one.
     */
    public void registerConstrainedMapListener(ConstrainedMapListener listener) {
	  this.listener = listener;
    }
}

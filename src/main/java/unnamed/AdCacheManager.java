/*
 * Caches ads received from the network in RMS record stores and later picks which ones to show. A
 * batch runs beginBatch, then storeAd for each response part, then flushCache. The options part
 * supplies headers and option bytes, and each ad part gets the next byte id. flushCache writes the
 * id list, settings and options into the table-of-contents store "AdCacheTOC". Ads placed "mx" or
 * "st" stay in memory as AdLoader objects, while the others go to one background AdLoader at a
 * time. restoreAds and selectAdIds choose ads by remaining count, expiry and phase, and loadAd
 * takes one view off an ad's count.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AdCacheManager implements AdListener, AdCallback {

    private final AdHost host;
    /**
     * Headers of the options part; flushCache reads Interval, ConcurrentAds, MaxReports and
     * ShowAdsImmediately from them, then clears them.
     */
    private Hashtable headers;
    private byte[] optionsData;
    /**
     * Ids given out since beginBatch. It is null outside a batch, so storing an ad part needs
     * beginBatch first.
     */
    private Vector pendingIds;
    /**
     * Byte counter for ids: it starts at 0, so the first ad is 1, and after 127 it wraps to -128.
     */
    private byte nextAdId;
    private boolean showImmediately;
    /**
     * The one background loader that may be running; waitForLoader joins it before another starts
     * or the TOC is written.
     */
    private AdLoader loader;
    /**
     * In-memory ads keyed by store name, "AdCache" plus the id.
     */
    private Hashtable cachedAds = new Hashtable();

    /**
     * Adds a space-separated "tag=value@millis" entry to record 5 of the TOC, so ('a', "0")
     * appends "a=0@" and the current time. The store is opened without create, so nothing is
     * logged before a TOC exists, and a null value is dropped.
     */
    public static void appendCacheEntry(char tag, String value) {
        if (value == null) {
            return;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            StringBuffer buffer = new StringBuffer(readStringRecord(recordStore, 5, ""));
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(tag).append('=').append(value).append('@').append(new Date().getTime());
            writeStringRecord(recordStore, 5, buffer.toString());
        } catch (RecordStoreException exp) {
            return;
        } finally {
            AdHost.closeStore(recordStore);
        }
    }

    /**
     * True only when records 1, 2 and 3 (publisher id, proxy URL, TOC path as saveToc writes them)
     * all exist; a missing store gives false.
     */
    public static boolean hasValidToc() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            if (readStringRecord(recordStore, 1, (String) null) == null) {
                return false;
            } else if (readStringRecord(recordStore, 2, (String) null) == null) {
                return false;
            } else {
                return readStringRecord(recordStore, 3, (String) null) != null;
            }
        } catch (RecordStoreException exp) {
            return false;
        } finally {
            AdHost.closeStore(recordStore);
        }
    }

    /**
     * Returns publisher id, proxy URL and TOC path in that order, any of which may be null; null
     * when the store can't be opened.
     */
    public static String[] readToc() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            return new String[]{readStringRecord(recordStore, 1, (String) null),
                        readStringRecord(recordStore, 2, (String) null),
                        readStringRecord(recordStore, 3, (String) null)};
        } catch (RecordStoreException exp) {
            return null;
        } finally {
            AdHost.closeStore(recordStore);
        }
    }

    /**
     * Wraps the option bytes that flushCache saves in record 11; null if the store or the record
     * is missing.
     */
    public static DataInputStream openTocStream() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            byte[] data = readRecordBytes(recordStore, 11, (byte[]) null);
            if (data == null) {
                return null;
            }
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            return null;
        } finally {
            AdHost.closeStore(recordStore);
        }
    }

    /**
     * Uses record 8 (ConcurrentAds, 1 when unset) as the most ads to pick for this phase and hands
     * them to host.showCachedAds; returns whether any were handed over.
     */
    public final boolean restoreAds(AdHost host, boolean startupPhase) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            int count = readIntRecord(recordStore, 8, 1);
            byte[] ids = readRecordBytes(recordStore, 4, (byte[]) null);
            byte[] selected = selectAdIds(ids, count, startupPhase);
            if (selected.length == 0) {
                // Nothing left to show in either phase, so the listed ad stores are deleted.
                if (ids != null && selectAdIds(ids, count, !startupPhase).length == 0) {
                    // If one listed store is already gone, the RecordStoreNotFoundException ends
                    // this loop and the method returns false.
                    for (int i = 0; i < ids.length; i++) {
                        RecordStore.deleteRecordStore("AdCache" + ids[i]);
                    }
                }
                return false;
            } else {
                host.showCachedAds(selected, startupPhase);
                return true;
            }
        } catch (RecordStoreFullException exp) {
            host.reportError(exp);
            return false;
        } catch (RecordStoreNotFoundException exp) {
            // No TOC yet is a normal case and is not reported.
            return false;
        } catch (RecordStoreException exp2) {
            host.reportError(exp2);
            return false;
        } finally {
            AdHost.closeStore(recordStore);
        }
    }

    /**
     * ID is the full store name. Takes one view off the ad's remaining count, saving it to record
     * 4 or to the in-memory loader, and returns its headers and body bytes; null on a store error.
     */
    public final Object[] loadAd(AdHost host, String ID) {
        RecordStore recordStore = null;
        int count;
        String type;
        String headers;
        byte[] data;
        AdLoader loader = (AdLoader) cachedAds.get(ID);
        if (loader == null) {
            try {
                recordStore = RecordStore.openRecordStore(ID, false);
                {
                    // The decremented count is saved before the other records are read, so the
                    // view is counted even if they are missing.
                    count = readIntRecord(recordStore, 4, 1) - 1;
                    writeIntRecord(recordStore, 4, count);
                    type = readStringRecord(recordStore, 2, (String) null);
                    headers = readStringRecord(recordStore, 6, (String) null);
                    data = readRecordBytes(recordStore, 7, (byte[]) null);
                }
            } catch (RecordStoreException exp) {
                host.reportError(exp);
                return null;
            } finally {
                AdHost.closeStore(recordStore);
            }
        } else {
            count = parseIntOr(loader.count, 1) - 1;
            loader.count = Integer.toString(count);
            type = loader.transactionIds;
            headers = loader.mimeType;
            data = loader.data;
        }
        if (type != null) {
            char separator = 44;

            // The IDs are comma separated; the remaining count picks the one to report.
            Vector vector1;
            {
                Vector vector = new Vector();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < type.length(); i++) {
                    char c = type.charAt(i);
                    if (c == separator) {
                        vector.addElement(buffer.toString());
                        buffer.setLength(0);
                        continue;
                    }
                    buffer.append(c);
                }
                vector.addElement(buffer.toString());
                vector1 = vector;
            }
            // With "a,b,c" and a stored count of 3, count is 2 and index 0 picks "a"; the next
            // calls pick "b" and then "c". An index outside the list falls back to the first ID.
            int index = vector1.size() - count - 1;
            if (index >= vector1.size() || index < 0) {
                index = 0;
            }
            host.setID(((String) vector1.elementAt(index)).trim());
        }
        // Either element may be null when its record is missing.
        return new Object[]{headers, data};
    }

    /**
     * Keeps ids whose remaining count is above zero and whose expiry in milliseconds is not before
     * now. A missing expiry never expires, and a store that can't be opened leaves the count at 0,
     * so that id is dropped.
     */
    private byte[] selectAdIds(byte[] adIds, int maxAds, boolean startupPhase) {
        if (adIds == null) {
            return new byte[0];
        }
        long now = new Date().getTime();
        RecordStore recordStore = null;
        Vector validIds = new Vector();
        for (int i = 0; i < adIds.length; i++) {
            byte id = adIds[i];
            String key = new StringBuffer().append("AdCache").append(id).toString();
            String placement = null;
            long expiry = 0L;
            int remaining = 0;
            AdLoader loader = (AdLoader) cachedAds.get(key);
            if (loader == null) {
                try {
                    recordStore = RecordStore.openRecordStore(
                            new StringBuffer().append("AdCache").append(id).toString(), false);
                    remaining = readIntRecord(recordStore, 4, 1);
                    placement = readStringRecord(recordStore, 3, (String) null);
                    expiry = readLongRecord(recordStore, 5, Long.MAX_VALUE);
                } catch (RecordStoreException exp) {
                } finally {
                    AdHost.closeStore(recordStore);
                }
            } else {
                remaining = parseIntOr(loader.count, 1);
                expiry = parseLongOr(loader.expiryDate, Long.MAX_VALUE);
                placement = loader.placement;
            }
            if (remaining > 0 && expiry >= now) {
                // "st" ads only at startup, "en" ads only outside it.
                if (("st".equals(placement) && !startupPhase) || ("en".equals(placement) && startupPhase)) {
                    continue;
                }
                validIds.addElement(new Byte(id));
            }
        }

        // With more valid ads than allowed, maxAds distinct ones are drawn at random: 5 valid and
        // maxAds 2 give two different ids. A maxAds of 0 or less gives an empty array.
        if (maxAds >= validIds.size()) {
            return toByteArray(validIds);
        } else {
            Vector selected = new Vector();
            Random random = new Random();
            for (int i = 0; i < maxAds; i++) {
                Byte id;
                do {
                    int index = AdHost.nextInt(random, validIds.size());
                    id = (Byte) validIds.elementAt(index);
                } while (selected.contains(id));

                selected.addElement(id);
            }

            return toByteArray(selected);
        }
    }

    /**
     * Null on any failure, including a missing or deleted record.
     */
    private static byte[] readRecordBytes(RecordStore recordStore, int id, byte[] defaultValue) {
        try {
            return recordStore.getRecord(id);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Falls back to 1 when the record is missing or not a number.
     */
    private static int readIntRecord(RecordStore recordStore, int id, int defaultValue) {
        return parseIntOr(readStringRecord(recordStore, id, (String) null), 1);
    }

    private static int parseIntOr(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long readLongRecord(RecordStore recordStore, int id, long defaultValue) {
        return parseLongOr(readStringRecord(recordStore, id, (String) null), defaultValue);
    }

    private static long parseLongOr(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Decodes with the platform default charset, the same one writeStringRecord encodes with.
     */
    public static String readStringRecord(RecordStore recordStore, int id, String defaultValue) {
        try {
            return new String(recordStore.getRecord(id));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Creates the TOC if needed and writes the publisher id to record 1, the proxy URL to 2 and
     * the TOC path to 3; returns false and writes nothing if any argument is null.
     */
    public static boolean saveToc(String marketPubId, String tocPath, String proxyUrl) throws RecordStoreException {
        if (marketPubId != null && tocPath != null && proxyUrl != null) {
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore("AdCacheTOC", true);
                writeStringRecord(recordStore, 1, marketPubId);
                writeStringRecord(recordStore, 2, proxyUrl);
                writeStringRecord(recordStore, 3, tocPath);
                return true;
            } finally {
                AdHost.closeStore(recordStore);
            }
        } else {
            return false;
        }
    }

    /**
     * RMS hands out ids in sequence from the store's next id, so an id below it is overwritten in
     * place; null is stored as an empty record.
     */
    public static void writeRecord(RecordStore recordStore, int id, byte[] bytes) throws RecordStoreException {
        if (bytes == null) {
            bytes = new byte[0];
        }

        if (recordStore.getNextRecordID() > id) {
            recordStore.setRecord(id, bytes, 0, bytes.length);
            return;
        }

        // Fill the gap with empty records so the new record gets the wanted id.
        while (recordStore.getNextRecordID() < id) {
            try {
                recordStore.addRecord(new byte[0], 0, 0);
            } catch (RecordStoreException exp) {
                throw new RecordStoreException(
                        new StringBuffer()
                        .append("Failed at addRecord part 1.\n\n")
                        .append(exp).toString());
            }
        }

        // Example: with next id 3 and a wanted id of 6, empty records 3, 4 and 5 are added, and
        // the data lands at 6.
        try {
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (RecordStoreException exp) {
            throw new RecordStoreException(
                    new StringBuffer()
                    .append("Failed at addRecord part 2.\n\n")
                    .append(exp).toString());
        }
    }

    private static void writeIntRecord(RecordStore recordStore, int id, int value) throws RecordStoreException {
        writeStringRecord(recordStore, id, Integer.toString(value));
    }

    /**
     * A null value becomes an empty record through writeRecord.
     */
    public static void writeStringRecord(RecordStore recordStore, int id, String value) throws RecordStoreException {
        byte[] data = null;
        if (value != null) {
            data = value.getBytes();
        }
        writeRecord(recordStore, id, data);
    }

    private static byte[] toByteArray(Vector selected) {
        byte[] ids;
        ids = new byte[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Byte) selected.elementAt(i)).byteValue();
        }

        return ids;
    }

    public AdCacheManager(AdHost host) {
        super();
        this.host = host;
    }

    /**
     * Options parts replace the stored headers and option bytes. Ad parts (the binary xhtml type
     * or any type starting with "image") are serialized and given the next id. Other types are
     * ignored.
     */
    public final void storeAd(Hashtable hashtable, String mime, long length, InputStream input) throws IOException {
        if (mime.equals("application/vnd.hovr.menu+options")) {
            headers = hashtable;
            optionsData = new byte[(int) length];
            AdHost.readFully(input, 0, optionsData);
        } else if (mime.equals("application/vnd.hovr.binary+xhtml") || mime.startsWith("image")) {
            String count = (String) hashtable.get("Count");
            String transactionIds = (String) hashtable.get("TransactionIDs");
            String placement = (String) hashtable.get("GamePlacement");
            String expiryDate = (String) hashtable.get("ExpiryDate");
            // Cached entry: header bytes, key/value pairs ending in "", mime type, length, then the body.
            ByteBuffer buffer = new ByteBuffer(hashtable.size() * 30);
            DataOutputStream dataOutputStream = new DataOutputStream(buffer);
            for (int i = 0; i < AdHost.cacheHeader.length; i++) {
                dataOutputStream.writeByte(AdHost.cacheHeader[i]);
            }

            Enumeration keys = hashtable.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) hashtable.get(key);
                dataOutputStream.writeUTF(key);
                dataOutputStream.writeUTF(value);
            }
            dataOutputStream.writeUTF("");
            dataOutputStream.writeUTF(mime);
            dataOutputStream.writeLong(length);
            // Sized for the header block, the body length and 64 spare bytes; the body is read in
            // after the header block.
            byte[] response = new byte[buffer.size() + (int) length + 64];
            System.arraycopy(buffer.getBuffer(), 0, response, 0, buffer.size());
            AdHost.readFully(input, buffer.size(), response);
            AdLoader adLoader;
            {
                // The id joins pendingIds whether the loader is kept or started, so flushCache
                // lists every ad part.
                nextAdId++;
                pendingIds.addElement(new Byte(nextAdId));
                adLoader = new AdLoader(
                        new StringBuffer().append("AdCache").append(nextAdId).toString(),
                        host.getGameId(), transactionIds, placement, count, expiryDate, mime, response);
            }
            // mx and st ads wait in memory for runCachedAds. Others start a loader only after the
            // previous one finishes, so at most one runs.
            if ("mx".equals(placement) || "st".equals(placement)) {
                cachedAds.put(new StringBuffer().append("AdCache").append(nextAdId).toString(), adLoader);
            } else {
                waitForLoader();
                loader = adLoader;
                loader.start();
            }
        }
    }

    /**
     * Waits for the last loader, then writes the batch into the TOC: ids to 4, an emptied log to
     * 5, time in ms to 6, Interval to 7, ConcurrentAds to 8, MaxReports to 9, zero to 10 and
     * option bytes to 11. Without an options part, headers is null and the failure surfaces as the
     * "Error encountered caching ads" RuntimeException.
     */
    public final void flushCache() {
        waitForLoader();
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("AdCacheTOC", true);
            writeRecord(recordStore, 4, toByteArray(pendingIds));
            writeStringRecord(recordStore, 5, "");
            long time = new Date().getTime();
            int index = 6;
            RecordStore adCacheTOC = recordStore;
            writeStringRecord(adCacheTOC, 6, Long.toString(time));
            writeStringRecord(adCacheTOC, index + 1, (String) headers.get("Interval"));
            writeStringRecord(recordStore, 8, (String) headers.get("ConcurrentAds"));
            writeStringRecord(recordStore, 9, (String) headers.get("MaxReports"));
            writeIntRecord(recordStore, 10, 0);
            writeRecord(recordStore, 11, optionsData);

            showImmediately = AdHost.parseBoolean((String) headers.get("ShowAdsImmediately"), true);
        } catch (RecordStoreException exp) {
            throw new RuntimeException(
                    new StringBuffer()
                    .append("Failed to create record store.\n\n")
                    .append(exp.toString())
                    .toString());
        } catch (Exception ex) {
            throw new RuntimeException(
                    new StringBuffer()
                    .append("Error encountered caching ads.\n\n")
                    .append(ex.toString())
                    .toString());

        } finally {
            // Batch state is cleared even on failure, so the next batch needs beginBatch again.
            optionsData = null;
            headers = null;
            pendingIds = null;
            AdHost.closeStore(recordStore);
        }
    }

    public final void beginBatch() {
        pendingIds = new Vector();
    }

    /**
     * Shows startup-phase ads when ShowAdsImmediately allows and any are left; otherwise it logs
     * a=0 and restarts the game through resetState.
     */
    public final void continueAfterCache() {
        if (!showImmediately || !restoreAds(host, true)) {
            appendCacheEntry('a', "0");
            host.getMidlet().resetState();
        }

    }

    /**
     * Errors other than security errors log a=0, report the exception and replace the host form's
     * contents with the error message and a dismiss command.
     */
    public final void handleError(Exception exception) {
        if (exception instanceof SecurityException) {
            host.handleSecurityError();
        } else {
            appendCacheEntry('a', "0");
            host.reportError(exception);
            ((Form) host).deleteAll();
            ((Displayable) host).setTitle(Messages.errorTitle);
            ((Form) host).append(Messages.errorMessage);
            host.addCommand(host.dismissCommand);
        }
    }

    public final void onDone() {
    }

    /**
     * Blocks until the current loader finishes. An error it recorded is rethrown as a
     * RuntimeException, and the loader stays set, so the next call throws again.
     */
    private void waitForLoader() {
        if (loader != null) {
            if (loader.isAlive()) {
                try {
                    loader.join();
                } catch (InterruptedException iexp) {
                    throw new RuntimeException(iexp.toString());
                }
            }

            Throwable error;
            if ((error = loader.getError()) != null) {
                throw new RuntimeException(error.toString());
            } else {
                loader = null;
            }
        }
    }

    /**
     * Runs each in-memory loader on the calling thread, one after another.
     */
    public final void runCachedAds() {
        Enumeration loaders = cachedAds.elements();
        while (loaders.hasMoreElements()) {
            ((AdLoader) loaders.nextElement()).run();
        }
    }
}

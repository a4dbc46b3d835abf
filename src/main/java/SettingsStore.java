import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game, the five top scores and the player's details, kept in one record of a record
 * store. Loaded when created; save() writes it back.
 */
public final class SettingsStore {
    static final String STORE_NAME = "Chicago240";

    /** Highest first. */
    int[] topScores = new int[5];
    int roomId, health, playerX, minutes, seconds, subSeconds;
    int keyRoom1, keyRoom2, keyRoom3, cameraX, checkpoint;
    /** "name::email::country::", empty until the player first gives them. */
    String playerInfo = "";

    public SettingsStore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < topScores.length; i++) topScores[i] = in.readInt();
                roomId = in.readInt(); health = in.readInt(); playerX = in.readInt();
                minutes = in.readInt(); seconds = in.readInt(); subSeconds = in.readInt();
                keyRoom1 = in.readInt(); keyRoom2 = in.readInt(); keyRoom3 = in.readInt();
                cameraX = in.readInt(); checkpoint = in.readInt();
                playerInfo = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A missing or unreadable store leaves the defaults: no saved game, scores of 0.
            e.printStackTrace();
        }
    }

    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < topScores.length; i++) out.writeInt(topScores[i]);
            out.writeInt(roomId); out.writeInt(health); out.writeInt(playerX);
            out.writeInt(minutes); out.writeInt(seconds); out.writeInt(subSeconds);
            out.writeInt(keyRoom1); out.writeInt(keyRoom2); out.writeInt(keyRoom3);
            out.writeInt(cameraX); out.writeInt(checkpoint);
            out.writeUTF(playerInfo);
            byte[] data = bytes.toByteArray();

            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
            else store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

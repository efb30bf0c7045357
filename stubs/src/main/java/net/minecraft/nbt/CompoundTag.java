// Stand-in for Minecraft's CompoundTag (host class), written from Better Bastions' calls: named values,
// nested tags, and a small binary form the stand-in server saves its world data in.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putLong(String key, long v) { tags.put(key, v); }
    public void putInt(String key, int v) { tags.put(key, v); }
    public void putDouble(String key, double v) { tags.put(key, v); }
    public void putString(String key, String v) { tags.put(key, v); }
    public void putBoolean(String key, boolean v) { tags.put(key, v); }
    public void putIntArray(String key, int[] v) { tags.put(key, v.clone()); }
    public void put(String key, CompoundTag v) { tags.put(key, v); }

    /**
     * Each getter matches only the exact stored type, so an int read with getLongOr or a number
     * read with getBooleanOr gives the default, whereas Minecraft converts between numeric tags.
     */
    public long getLongOr(String key, long def) { return tags.get(key) instanceof Long v ? v : def; }
    public int getIntOr(String key, int def) { return tags.get(key) instanceof Integer v ? v : def; }
    public double getDoubleOr(String key, double def) { return tags.get(key) instanceof Double v ? v : def; }
    public String getStringOr(String key, String def) { return tags.get(key) instanceof String v ? v : def; }
    public boolean getBooleanOr(String key, boolean def) { return tags.get(key) instanceof Boolean v ? v : def; }
    public Optional<int[]> getIntArray(String key) { return tags.get(key) instanceof int[] v ? Optional.of(v.clone()) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return tags.get(key) instanceof CompoundTag v ? Optional.of(v) : Optional.empty(); }

    public Set<String> keySet() { return tags.keySet(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            Object v = e.getValue();
            int type = v instanceof Boolean ? 1 : v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof Double ? 6
                    : v instanceof String ? 8 : v instanceof CompoundTag ? 10 : 11;
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeBoolean((Boolean) v);
                case 3 -> out.writeInt((Integer) v);
                case 4 -> out.writeLong((Long) v);
                case 6 -> out.writeDouble((Double) v);
                case 8 -> out.writeUTF((String) v);
                case 10 -> ((CompoundTag) v).write(out);
                default -> {
                    int[] a = (int[]) v;
                    out.writeInt(a.length);
                    for (int i : a) out.writeInt(i);
                }
            }
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, switch (type) {
                case 1 -> in.readBoolean();
                case 3 -> in.readInt();
                case 4 -> in.readLong();
                case 6 -> in.readDouble();
                case 8 -> in.readUTF();
                case 10 -> read(in);
                case 11 -> {
                    int[] a = new int[in.readInt()];
                    for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                    yield a;
                }
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    /**
     * Prints Java map text, not the SNBT form that Minecraft's tags print.
     */
    @Override
    public String toString() { return tags.toString(); }
}

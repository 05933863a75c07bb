package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (its native libraries are Android-only): a plain
 * android.database.Cursor from the host's own SQLite.
 */
public interface Cursor extends android.database.Cursor {
}

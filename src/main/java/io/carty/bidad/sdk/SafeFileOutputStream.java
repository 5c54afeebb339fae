/*
 * Wraps a file stream so that close, flush and both writes never throw IOException. Instead they
 * set owner.hasErrors, which leaves the failure recorded on the Editor for later checking. Callers
 * can therefore write without handling exceptions.
 */
package io.carty.bidad.sdk;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public final class SafeFileOutputStream extends FilterOutputStream {

    public final Editor owner;

    public SafeFileOutputStream(Editor owner, FileOutputStream fileOutputStream) {
        super(fileOutputStream);

        this.owner = owner;
    }

    /**
     * Closes the file directly, without the flush that FilterOutputStream.close would run first.
     */
    @Override
    public final void close() {
        try {
            out.close();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public final void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public final void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }
}

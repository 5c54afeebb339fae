/*
 * Discards every byte written to it. The inherited array writes call this no-op once per byte.
 */
package io.carty.bidad.sdk;

import java.io.OutputStream;

/*
 * 输出流实现类
 * 不做任何事
 *
 * */
public final class NullOutputStream extends OutputStream {

    @Override
    public final void write(final int b) {
        // 不做任何事.
    }
}

/*
 * Resource decoder that accepts every InputStream and turns it into an ImageDecoder source through
 * StreamUtil.fromStream. It then delegates decoding at the requested width, height and options to
 * one shared AllianceUtils. ImageDecoder needs API 28 or later.
 */
package decoder;

import android.graphics.ImageDecoder;

import decoding.DecodeOptions;
import decoding.ResourceDecoder;
import resource.Resource;
import streams.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public final class StreamImageDecoder implements ResourceDecoder<InputStream, Resource> {
  private final AllianceUtils decoder = new AllianceUtils();

  @Override
  public boolean handles(InputStream source, DecodeOptions options) {
    return true;
  }

  @Override
  public Resource decode(
          InputStream input, int width, int height, DecodeOptions options)
          throws IOException {
    final ImageDecoder.Source source = ImageDecoder.createSource(StreamUtil.fromStream(input));
    return decoder.decode(source, width, height, options);
  }
}

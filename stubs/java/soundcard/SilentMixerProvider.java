// Stand-in for a sound card, for machines that have none: Java Sound finds this provider through
// META-INF/services, and its one mixer hands out any number of output lines that take what Minim
// writes and discard it at the pace of the line's format. It plays nothing. Only the -Pstubs
// profile puts it on the class path.
package soundcard;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * getMixer returns the one shared SilentMixer for a null or matching info, and that mixer's
 * getLine builds a new SilentLine for each line class that SourceDataLine can stand for. Each line
 * keeps its own format, position and gain. A line must be opened with a format before write, which
 * reads that format to pace itself.
 */
public class SilentMixerProvider extends MixerProvider
{
  static final Mixer.Info INFO = new Mixer.Info("Silent sound card", "stubs", "Stand-in that discards its output", "1") {};
  static final SilentMixer MIXER = new SilentMixer();

  public Mixer.Info[] getMixerInfo()
  {
    return new Mixer.Info[] { INFO };
  }

  public Mixer getMixer(Mixer.Info info)
  {
    if (info == null || info == INFO) return MIXER;
    throw new IllegalArgumentException("not this provider's mixer: " + info);
  }

  /** Offers SourceDataLines of any format, as many as are asked for. */
  static class SilentMixer implements Mixer
  {
    static final Line.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, null);

    public Mixer.Info getMixerInfo()
    {
      return INFO;
    }
    public Line.Info[] getSourceLineInfo()
    {
      return new Line.Info[] { SOURCE_INFO };
    }
    public Line.Info[] getTargetLineInfo()
    {
      return new Line.Info[0];
    }
    public Line.Info[] getSourceLineInfo(Line.Info info)
    {
      return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }
    public Line.Info[] getTargetLineInfo(Line.Info info)
    {
      return new Line.Info[0];
    }
    public boolean isLineSupported(Line.Info info)
    {
      return info.getLineClass().isAssignableFrom(SourceDataLine.class);
    }
    public Line getLine(Line.Info info)
    {
      if (!isLineSupported(info)) throw new IllegalArgumentException("no such line: " + info);
      return new SilentLine();
    }
    public int getMaxLines(Line.Info info)
    {
      return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }
    /**
     * Handed-out lines are not tracked, so this stays empty while they are open, unlike a real
     * mixer, which lists them.
     */
    public Line[] getSourceLines()
    {
      return new Line[0];
    }
    public Line[] getTargetLines()
    {
      return new Line[0];
    }
    public void synchronize(Line[] lines, boolean maintainSync)
    {
      throw new IllegalArgumentException("no synchronization");
    }
    public void unsynchronize(Line[] lines)
    {
    }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
    {
      return false;
    }
    public Line.Info getLineInfo()
    {
      return new Line.Info(Mixer.class);
    }
    public void open()
    {
    }
    public void close()
    {
    }
    public boolean isOpen()
    {
      return true;
    }
    public Control[] getControls()
    {
      return new Control[0];
    }
    public boolean isControlSupported(Control.Type type)
    {
      return false;
    }
    public Control getControl(Control.Type type)
    {
      throw new IllegalArgumentException("no control " + type);
    }
    public void addLineListener(LineListener listener)
    {
    }
    public void removeLineListener(LineListener listener)
    {
    }
  }

  /**
   * Takes written bytes and discards them: writing N frames takes N / frame-rate seconds, so a
   * writer waits as it would on a real card. The frame position counts the frames taken.
   */
  static class SilentLine implements SourceDataLine
  {
    private AudioFormat format;
    private int buffer_size;
    private boolean open, running;
    private long frames_taken;
    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {};

    public void open(AudioFormat x_format, int x_buffer_size)
    {
      format = x_format;
      buffer_size = x_buffer_size;
      open = true;
    }
    public void open(AudioFormat x_format)
    {
      open(x_format, (int) x_format.getFrameRate() * x_format.getFrameSize() / 10);
    }
    public void open()
    {
      throw new IllegalStateException("a format is needed");
    }
    /**
     * A length that is not whole frames is cut to whole frames and the shorter count returned,
     * where a real SourceDataLine throws IllegalArgumentException.
     */
    public int write(byte[] bytes, int offset, int length)
    {
      int frames = length / format.getFrameSize();
      try
      {
        Thread.sleep((long) (frames * 1000L / format.getFrameRate()));
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return 0;
      }
      synchronized (this)
      {
        frames_taken += frames;
      }
      return frames * format.getFrameSize();
    }
    public void drain()
    {
    }
    public void flush()
    {
    }
    public void start()
    {
      running = true;
    }
    public void stop()
    {
      running = false;
    }
    public boolean isRunning()
    {
      return running;
    }
    public boolean isActive()
    {
      return running;
    }
    public AudioFormat getFormat()
    {
      return format;
    }
    public int getBufferSize()
    {
      return buffer_size;
    }
    public int available()
    {
      return buffer_size;
    }
    public synchronized int getFramePosition()
    {
      return (int) frames_taken;
    }
    public synchronized long getLongFramePosition()
    {
      return frames_taken;
    }
    public long getMicrosecondPosition()
    {
      return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
    }
    public float getLevel()
    {
      return AudioSystem.NOT_SPECIFIED;
    }
    public Line.Info getLineInfo()
    {
      return new DataLine.Info(SourceDataLine.class, format);
    }
    public void close()
    {
      open = false;
      running = false;
    }
    public boolean isOpen()
    {
      return open;
    }
    public Control[] getControls()
    {
      return new Control[] { gain };
    }
    public boolean isControlSupported(Control.Type type)
    {
      return type == FloatControl.Type.MASTER_GAIN;
    }
    public Control getControl(Control.Type type)
    {
      if (!isControlSupported(type)) throw new IllegalArgumentException("no control " + type);
      return gain;
    }
    public void addLineListener(LineListener listener)
    {
    }
    public void removeLineListener(LineListener listener)
    {
    }
  }
}

package TorraTra;

import java.util.EventListener;

/**
 * Implementations receive each TorraTraEvent; getdevName() tells which port raised it.
 */
public interface TorraTraEventListener extends EventListener
{
  public void hbportEvent(TorraTraEvent ev);
}

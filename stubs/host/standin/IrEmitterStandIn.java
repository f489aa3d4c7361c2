// Stand-in for the phone's IR emitter (a device): Robolectric publishes no consumer_ir service.
// Registered as that system service, it lets the real ConsumerIrManager work: it answers whether
// there is an emitter and records each transmitted frame.
package standin;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * getCarrierFrequencies always gives one fixed 30000 to 60000 Hz range here, unlike a real
 * emitter, which reports its hardware's ranges.
 */
public final class IrEmitterStandIn extends IConsumerIrService.Stub {
    /** One frame that reached the emitter. */
    public static final class Frame {
        public final int frequency;
        public final int[] pattern;

        Frame(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    public static final IrEmitterStandIn INSTANCE = new IrEmitterStandIn();

    private final List<Frame> frames = new ArrayList<>();
    private boolean present = true;

    private IrEmitterStandIn() {
    }

    /** Publishes the emitter as the consumer_ir service, with an emitter and nothing sent yet. */
    public static IrEmitterStandIn install() {
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, INSTANCE);
        INSTANCE.present = true;
        INSTANCE.frames.clear();
        return INSTANCE;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public List<Frame> frames() {
        return frames;
    }

    @Override
    public boolean hasIrEmitter() {
        return present;
    }

    @Override
    public void transmit(String packageName, int frequency, int[] pattern) {
        if (!present) {
            throw new UnsupportedOperationException("no IR emitter");
        }
        frames.add(new Frame(frequency, pattern.clone()));
    }

    @Override
    public int[] getCarrierFrequencies() {
        return present ? new int[] {30000, 60000} : new int[0];
    }
}

/**
 * Subclasses supply gain and mixing into an int sample array; maximum level defaults to 255.
 */
abstract class SampleSource extends BaseScene {
   boolean active;
   SceneNodeBase buffer;

   int getMaxLevel() {
      return 255;
   }

   public SampleSource() {
   }

   abstract void setGain(int gain);

   abstract int mix(int[] samples, int offset, int length);
}

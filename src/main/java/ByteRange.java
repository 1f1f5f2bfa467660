final class ByteRange extends SceneNodeBase {

    byte[] data;
    int index;
    int limitB;
    int limitA;

    final ByteRange decodeFrom(Bits bits) {
        this.data = bits.resample(this.data, (byte) -51);
        this.index = bits.mapRate(this.index, (byte) -13);
        if(this.limitA == this.limitB) {
            this.limitA = this.limitB = bits.mapPosition(this.limitA, 7);
        } else {
            this.limitA = bits.mapPosition(this.limitA, 7);
            this.limitB = bits.mapPosition(this.limitB, 7);
            if(this.limitA == this.limitB) {
                --this.limitA;
            }
        }

        return this;
    }

    ByteRange(int index, byte[] data, int limitA, int limitB) {
        this.index = index;
        this.data = data;
        this.limitA = limitA;
        this.limitB = limitB;
    }
}

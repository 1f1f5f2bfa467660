/** Readiness of loc models for the spawned-object list. */
final class Regions {

    /** True when the models of loc id for loc type are in the model archive. */
    static final boolean modelsReady(int id, int type, boolean check) {
        return MapData.getDefinition(6, id).hasModelsFor(type, (byte) -78);
    }
}

/*
 * Decodes a definition from an opcode stream and turns its model part ids into Model objects;
 * several static client helpers share the class. decodeUpdate reads opcodes until a zero byte and
 * passes each one to decodeOpcode, which overwrites the defaults set by the constructor (-1 for an
 * absent part, 128 for an unscaled axis). buildModel loads modelId and may switch to a count
 * variant, then scales and recolours it; for altModel it also lights the model and caches it under
 * cacheKey. buildAltModel and buildBaseModel join two or three parts, and hasAllModels and
 * isAltReady report whether those parts are loaded. The static methods move a MobEntity one tick
 * along its step queue, replace placeholders in a TextLabel, send an error report to the applet's
 * code base, and clear shared caches and statics.
 */
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

final class Npc extends Entity
{

    /**
     * Moves ptr one tick toward the last entry of its step queue (index stepCount - 1) and sets
     * its facing, its movement animation and a speed in screen units. The argument i offsets the
     * definition lookup as 21312 + i. Any value other than -21303 also calls releaseStatics(-34),
     * which nulls the five statics that are cleared on every call.
     */
    static final void stepTowardTarget(int i, MobEntity ptr)
    {
        try
        {
            // The movement animation is reset every tick, so every early return below leaves it at
            // standAnim.
            ptr.movementAnim = ptr.standAnim;
            moveStepCount++;
            // With no queued steps the entity stands, and any stall count built up so far is
            // cleared.
            if(ptr.stepCount == 0)
            {
                ptr.stallCount = 0;
                return;
            }
            // While a focus target is set and moveState is 0, that target's definition can hold
            // the entity in place. Each held tick adds to stallCount, which later forces speed 8
            // so the entity catches up.
            if(ptr.focusIndex != -1 && ptr.moveState == 0)
            {
                SpriteDefinition definition = ArchiveLoader.loadDefinition(21312 + i, ptr.focusIndex);
                if(ptr.pathLength > 0 && definition.animationMode == 0)
                {
                    ptr.stallCount++;
                    return;
                }
                if(ptr.pathLength <= 0 && definition.groupId == 0)
                {
                    ptr.stallCount++;
                    return;
                }
            }
            int j = ptr.screenX;
            int k = ptr.screenY;
            // Target position in screen units: each tile is 128 units and tileScale * 64 is half
            // of tileScale tiles. For example, tileScale 1 and step x 10 give 64 + 1280 = 1344.
            int l = ptr.tileScale * 64 + ptr.stepX[ptr.stepCount - 1] * 128;
            int i1 = ptr.tileScale * 64 + ptr.stepY[ptr.stepCount - 1] * 128;
            // A gap of more than 256 units (two tiles) on either axis is not walked. The entity
            // snaps to the target and the step stays queued, so on the next tick the distance is
            // zero and the step is popped.
            if(l - j > 256 || l - j < -256 || i1 - k > 256 || i1 - k < -256)
            {
                ptr.screenX = l;
                ptr.screenY = i1;
                return;
            }
            // A full turn is 2048 units, split into eight compass steps of 256. Moving toward
            // larger x gives 1536, toward smaller x gives 512, toward larger y gives 1024, and a
            // diagonal takes the value in between. Facing is 0 when the target is lower in y or
            // the entity is already on it.
            if(j < l)
            {
                if(k < i1)
                    ptr.facing = 1280;
                else
                if(k > i1)
                    ptr.facing = 1792;
                else
                    ptr.facing = 1536;
            } else
            if(j > l)
            {
                if(k < i1)
                    ptr.facing = 768;
                else
                if(k > i1)
                    ptr.facing = 256;
                else
                    ptr.facing = 512;
            } else
            if(k < i1)
                ptr.facing = 1024;
            else
                ptr.facing = 0;
            // The turn from baseFacing to facing is masked to 0..2047. For example, facing 256
            // with baseFacing 1792 gives (256 - 1792) & 0x7ff = 512.
            int j1 = ptr.facing - ptr.baseFacing & 0x7ff;
            if(i != -21303)
                releaseStatics(-34);
            // Speed is 4 units per tick by default. It drops to 2 while the entity still has to
            // turn, turnState is -1 and turnRate is nonzero. It rises to 6 with more than two
            // queued steps and to 8 with more than three, and a long queue overrides the slow
            // turning speed.
            int k1 = 4;
            if(ptr.baseFacing != ptr.facing && ptr.turnState == -1 && ptr.turnRate != 0)
                k1 = 2;
            if(ptr.stepCount > 2)
                k1 = 6;
            if(ptr.stepCount > 3)
                k1 = 8;
            int l1 = ptr.turnAroundAnim;
            // Values 1025..2047 become -1023..-1, so j1 is a signed turn in the range -1023..1024.
            if(j1 > 1024)
                j1 -= 2048;
            // Within ±256 of baseFacing the walkAnim is used. From -768 to -256 turnLeftAnim is
            // used, and from 256 to 768 turnRightAnim. Beyond ±768 the turnAroundAnim stays,
            // unless it is -1 (line 95).
            if(j1 >= -256 && j1 <= 256)
                l1 = ptr.walkAnim;
            else
            if(j1 < -256 && j1 >= -768)
                l1 = ptr.turnLeftAnim;
            else
            if(j1 > 256 && j1 < 768)
                l1 = ptr.turnRightAnim;
            // Stalled ticks are paid back one per tick at speed 8, but only while more than one
            // step remains.
            if(ptr.stallCount > 0 && ptr.stepCount > 1)
            {
                ptr.stallCount--;
                k1 = 8;
            }
            // A turn animation of -1 falls back to walkAnim, which also lets the run check at the
            // end apply.
            if(l1 == -1)
                l1 = ptr.walkAnim;
            ptr.movementAnim = l1;
            // A set flag on the current step doubles the speed, so 4 becomes 8 and 8 becomes 16. A
            // flagged step at the base speed therefore also qualifies for runAnim.
            boolean flag = ptr.stepFlag[-1 + ptr.stepCount];
            if(flag)
                k1 <<= 1;
            // Each axis moves by k1 and is clamped at the target so it never overshoots. An axis
            // already level with the target does not move.
            if(j < l)
            {
                ptr.screenX += k1;
                if(ptr.screenX > l)
                    ptr.screenX = l;
            } else
            if(j > l)
            {
                ptr.screenX -= k1;
                if(ptr.screenX < l)
                    ptr.screenX = l;
            }
            if(k < i1)
            {
                ptr.screenY += k1;
                if(ptr.screenY > i1)
                    ptr.screenY = i1;
            } else
            if(k > i1)
            {
                ptr.screenY -= k1;
                if(ptr.screenY < i1)
                    ptr.screenY = i1;
            }
            // Arriving exactly on the target pops the step. pathLength counts down with it but
            // never goes below zero.
            if(ptr.screenX == l && i1 == ptr.screenY)
            {
                ptr.stepCount--;
                if(ptr.pathLength > 0)
                    ptr.pathLength--;
            }
            // Only at speed 8 or more, with walkAnim chosen and a runAnim set, is the model
            // switched to runAnim.
            if(k1 < 8 || ptr.movementAnim != ptr.walkAnim || ptr.runAnim == -1)
                return;
            ptr.movementAnim = ptr.runAnim;
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            // Failures are rethrown wrapped with a tag and the argument values; ptr is shown only
            // as present or null.
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.H(" + i + ',' + (ptr != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The buffer must be positioned at the first opcode. decodeOpcode reads each opcode's operands
     * from the same buffer, so the next byte read here is always the next opcode.
     */
    final void decodeUpdate(PacketBuffer dataBuffer, byte byte1)
    {
        try
        {
            // throws ArithmeticException for some argument values
            int check = -16 % ((byte1 - 48) / 40);
            readCount++;
            do
            {
                int i = dataBuffer.readOptionalUnsignedByte(true);
                if(i == 0)
                    break;
                // decodeOpcode applies nothing unless its last argument is -1.
                decodeOpcode(i, dataBuffer, -1);
            } while(true);
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.A(" + (dataBuffer != null ? "{...}" : "null") + ',' + byte1 + ')');
        }
    }

    /**
     * Fills this definition from two others. Name, members and renderPriority come from
     * targetActor; the model id, colour transforms, zoom and rotations come from source; dirty is
     * set to true. The transform arrays are assigned by reference, so this definition and source
     * share them, and changing an element in one changes the other.
     */
    final void copyState(Npc source, byte subActorIndex, Npc targetActor)
    {
        try
        {
            members = targetActor.members;
            bodyId = source.bodyId;
            name = targetActor.name;
            copyCount++;
            modelId = source.modelId;
            turnSpeed = source.turnSpeed;
            transformIds = source.transformIds;
            rotationY = source.rotationY;
            transformValues = source.transformValues;
            renderPriority = targetActor.renderPriority;
            dirty = true;
            zoom = source.zoom;
            rotationX = source.rotationX;
            // throws ArithmeticException for some argument values
            int check = -76 % ((subActorIndex + 41) / 37);
            yaw = source.yaw;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.G(" + (source != null ? "{...}" : "null") + ',' + subActorIndex + ',' + (targetActor != null ? "{...}" : "null") + ')');
        }
    }

    // replaces the value placeholders in the text with the component's values
    static final TextLabel substituteTokens(InputDispatch component, int notFound, TextLabel text)
    {
        try
        {
            substitutionCount++;
            // The substitution marker is looked up with notFound ^ 1 as the first argument. When
            // the result equals notFound, the text is returned unchanged with no substitution.
            if(text.indexOf(notFound ^ 1, TextMarkers.substitutionMarker) != notFound)
            {
                while(true)
                {
                    // Each of the five loops that follow repeats until its token no longer occurs.
                    // Every pass rebuilds the label by joining the parts around pos with the
                    // formatted result of a widget script slot; these loops use slots 0 to 4 in
                    // order, and the rest of the label resumes at pos + 2.
                    int pos = text.indexOf(-2, TokenSet.firstValueToken);
                    if(pos == -1)
                        break;
                    text = PacketBuffer.joinLabels((byte)-46, new TextLabel[] {
                        text.substring(pos, true, 0), LocDefinition2.toText((byte)49, PacketDispatcher.evaluateWidgetScript(component, 123, 0)), text.substring(63, pos + 2)
                    });
                }
                // This loop uses the second token and script slot 1.
                while(true)
                {
                    int pos = text.indexOf(notFound - 1, TokenTable.secondValueToken);
                    if(pos == -1)
                        break;
                    text = PacketBuffer.joinLabels((byte)-107, new TextLabel[] {
                        text.substring(pos, true, 0), LocDefinition2.toText((byte)49, PacketDispatcher.evaluateWidgetScript(component, 116, 1)), text.substring(63, pos + 2)
                    });
                }
                // This loop uses the third token and script slot 2.
                while(true)
                {
                    int pos = text.indexOf(-2, PacketBuffer.cipherTable);
                    if(pos == -1)
                        break;
                    text = PacketBuffer.joinLabels((byte)-61, new TextLabel[] {
                        text.substring(pos, true, 0), LocDefinition2.toText((byte)49, PacketDispatcher.evaluateWidgetScript(component, 120, 2)), text.substring(63, 2 + pos)
                    });
                }
                // This loop uses the fourth token and script slot 3.
                while(true)
                {
                    int pos = text.indexOf(-2, fourthValueToken);
                    if(pos == -1)
                        break;
                    text = PacketBuffer.joinLabels((byte)-80, new TextLabel[] {
                        text.substring(pos, true, 0), LocDefinition2.toText((byte)49, PacketDispatcher.evaluateWidgetScript(component, 123, 3)), text.substring(63, pos + 2)
                    });
                }
                // This loop uses the fifth token and script slot 4.
                while(true)
                {
                    int pos = text.indexOf(-2, ClientConfig.fifthValueToken);
                    if(pos == -1)
                        break;
                    text = PacketBuffer.joinLabels((byte)-98, new TextLabel[] {
                        text.substring(pos, true, 0), LocDefinition2.toText((byte)49, PacketDispatcher.evaluateWidgetScript(component, 118, 4)), text.substring(63, pos + 2)
                    });
                }
                // This last loop is the only exit from the substitution branch: it returns once
                // its token no longer occurs. It inserts host text instead of a script value, and
                // the rest of the label resumes at pos + 4.
                while(true)
                {
                    int pos = text.indexOf(-2, GameStateReset.lookupLabel);
                    if(pos == -1)
                        return text;
                    // The host text starts as a fixed default. When hostInfo is set, its formatted
                    // value is used instead. A non-null result takes over from that, after being
                    // encoded as ISO-8859-1 (one byte per char) and decoded; an unsupported
                    // encoding leaves the formatted value in place.
                    TextLabel host = HostDefaults.defaultHostText;
                    if(client.hostInfo != null)
                    {
                        host = SceneCount.formatAddress(client.hostInfo.value, false);
                        try
                        {
                            if(client.hostInfo.result != null)
                            {
                                byte[] bytes = ((String)client.hostInfo.result).getBytes("ISO-8859-1");
                                host = StringDecoder.decode(~notFound, bytes, bytes.length, 0);
                            }
                        }
                        catch(UnsupportedEncodingException unsupportedencodingexception) { }
                    }
                    text = PacketBuffer.joinLabels((byte)-56, new TextLabel[] {
                        text.substring(pos, true, 0), host, text.substring(63, 4 + pos)
                    });
                }
            }
            return text;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.K(" + (component != null ? "{...}" : "null") + ',' + notFound + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the model for this definition at a given count, or null when its base model cannot
     * be loaded. When count variants exist and frameStage is above 1, the last slot in index order
     * whose nonzero threshold frameStage reaches redirects to that variant's definition. For
     * example, thresholds {2, 5, 0, ...} pick slot 1 for frameStage 5 and slot 0 for frameStage 3.
     * The variant is built with count 1, so it never redirects again.
     */
    final Model buildModel(int frameStage, byte dummyByte, boolean altModel)
    {
        try
        {
            if(dummyByte != 59)
                buildAltModel(false, true);
            renderCountStatic++;
            if(countVariantIds != null && frameStage > 1)
            {
                int variantId = -1;
                for(int slot = 0; slot < 10; slot++)
                    if(frameStage >= countThresholds[slot] && countThresholds[slot] != 0)
                        variantId = countVariantIds[slot];
                if(variantId != -1)
                    return InterfaceWidget.loadDefinition((byte)121, variantId).buildModel(1, (byte)59, altModel);
            }
            // Only the lit form is cached, keyed by cacheKey. A cache hit skips loading, scaling
            // and recolouring.
            if(altModel)
            {
                Model cached = (Model)Viewport.modelCache.get(57 + dummyByte, cacheKey);
                if(cached != null)
                    return cached;
            }
            Model model = Model.load(MapRegionLoader2.modelArchive, modelId, 0);
            if(model == null)
                return null;
            // A value of 128 on an axis means unscaled, so the scale call is skipped when all
            // three axes are 128.
            if(scaleX != 128 || scaleY != 128 || scaleZ != 128)
                model.scale(scaleX, scaleY, scaleZ);
            if(transformIds != null)
            {
                // transformIds and transformValues are parallel arrays of the same length, as
                // filled by opcode 40. Each id is recoloured to the value at the same index.
                for(int index = 0; index < transformIds.length; index++)
                    model.recolor(transformIds[index], transformValues[index]);
            }
            if(altModel)
            {
                // Lighting adds depthOffset to a base of 64 and scale to a base of 768. For
                // example, opcode 114 with byte 4 sets scale 20, giving 788. The lit model is
                // marked and stored, so the next altModel call hits the cache; a non-alt model is
                // returned unlit and uncached.
                model.applyLighting(64 + depthOffset, 768 + scale, -50, -10, -50, true);
                model.lit = true;
                Viewport.modelCache.put((byte)123, model, cacheKey);
            }
            return model;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.J(" + frameStage + ',' + dummyByte + ',' + altModel + ')');
        }
    }

    /**
     * Reports whether the one or two base parts, or their alt pair, are loaded in the model
     * archive. There is no early exit, so both entries are queried even after the first fails.
     */
    final boolean hasAllModels(byte byte0, boolean altModel)
    {
        try
        {
            int i = primaryModelId;
            checkCount++;
            if(byte0 > -23)
                countThresholds = null;
            int j = secondaryModelId;
            if(altModel)
            {
                j = secondaryAltModelId;
                i = primaryAltModelId;
            }
            // With no first part there is nothing to load. buildBaseModel returns null in the same
            // case.
            if(i == -1)
                return true;
            boolean flag = true;
            if(!MapRegionLoader2.modelArchive.isEntryLoaded(i, -1, 0))
                flag = false;
            if(j != -1 && !MapRegionLoader2.modelArchive.isEntryLoaded(j, -1, 0))
                flag = false;
            return flag;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.I(" + byte0 + ',' + altModel + ')');
        }
    }

    /**
     * Runs the same readiness check as hasAllModels, but for the up-to-three parts that
     * buildAltModel joins; altModel selects the alt triple.
     */
    final boolean isAltReady(int dummyInt, boolean altModel)
    {
        try
        {
            updateCount++;
            int i = primaryModel;
            if(dummyInt != 11105)
                rotationX = 1;
            int j = secondaryModel;
            int k = tertiaryModel;
            if(altModel)
            {
                i = altPrimaryModel;
                j = altSecondaryModel;
                k = altTertiaryModel;
            }
            if(i == -1)
                return true;
            boolean flag = true;
            if(!MapRegionLoader2.modelArchive.isEntryLoaded(i, -1, 0))
                flag = false;
            if(j != -1 && !MapRegionLoader2.modelArchive.isEntryLoaded(j, -1, 0))
                flag = false;
            if(k != -1 && !MapRegionLoader2.modelArchive.isEntryLoaded(k, -1, 0))
                flag = false;
            return flag;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.B(" + dummyInt + ',' + altModel + ')');
        }
    }

    /**
     * Prints an error line, sends the text as a query parameter to clienterror.ws on the applet's
     * code base, and waits for that request to finish. Any exception, including a malformed URL or
     * a failed read, is swallowed, and errorReportCount is incremented in every case.
     */
    static final void reportError(boolean flag, String message, Throwable throwable)
    {
        try
        {
            // The report text is the throwable's description, then " | " and the message when both
            // are given. If only one is given it is used alone; with neither, the text is empty.
            String text = "";
            if(throwable != null)
                text = ErrorFormatter.describe(false, throwable);
            if(message != null)
            {
                if(throwable != null)
                    text = text + " | ";
                text = text + message;
            }
            System.out.println("Error: " + text);
            // ':' becomes '.', and '@', '&' and '#' become '_'. This keeps the text from starting
            // another query parameter with '&' or ending the query at '#'.
            text = text.replace(':', '.');
            if(!flag)
                rightEdgeImage = null;
            text = text.replace('@', '_').replace('&', '_').replace('#', '_');
            LinkedNode request = AppletHost.platform.openUrl((byte)109, new URL(AppletHost.platform.applet.getCodeBase(), "clienterror.ws?c=" + ClientConfig.buildNumber + "&u=" + LoginState.username + "&v1=" + SystemInfo.javaVendor + "&v2=" + SystemInfo.javaVersion + "&e=" + text));
            // Status 0 means the request is still pending. The loop polls it, calling
            // writeLongDigits(1L, true) between checks.
            while(request.status == 0)
                PacketBuffer.writeLongDigits(1L, true);
            // Status 1 means the request succeeded: one byte of the reply is read and the stream
            // is closed. Any other status skips the read.
            if(request.status == 1)
            {
                FilterInputStream stream = (DataInputStream)request.result;
                stream.read();
                stream.close();
            }
        }
        catch(Exception exception) { }
        errorReportCount++;
    }

    /**
     * Loads the first part and joins the second and third into one Model when they are present. It
     * returns null when the first part id is -1. The third part is used only if a second part
     * exists.
     */
    final Model buildAltModel(boolean flag, boolean altModel)
    {
        try
        {
            int i = primaryModel;
            if(flag)
                buildAltModel(true, false);
            compositeCount++;
            int j = secondaryModel;
            int k = tertiaryModel;
            if(altModel)
            {
                i = altPrimaryModel;
                j = altSecondaryModel;
                k = altTertiaryModel;
            }
            if(i == -1)
                return null;
            Model model = Model.load(MapRegionLoader2.modelArchive, i, 0);
            if(j != -1)
            {
                Model model_1 = Model.load(MapRegionLoader2.modelArchive, j, 0);
                if(k != -1)
                {
                    Model model_2 = Model.load(MapRegionLoader2.modelArchive, k, 0);
                    Model parts[] = {
                        model, model_1, model_2
                    };
                    model = new Model(parts, 3);
                } else
                {
                    Model parts[] = {
                        model, model_1
                    };
                    model = new Model(parts, 2);
                }
            }
            // The non-alt model is shifted on y by primaryRotation and the alt model by
            // secondaryRotation. Both come from unsigned bytes (0 to 255) read by opcodes 23 and
            // 25.
            if(!altModel && primaryRotation != 0)
                model.translate(0, primaryRotation, 0);
            if(altModel && secondaryRotation != 0)
                model.translate(0, secondaryRotation, 0);
            // Recolouring runs after the parts are joined, so it applies to every part.
            if(transformIds != null)
            {
                for(int l = 0; l < transformIds.length; l++)
                    model.recolor(transformIds[l], transformValues[l]);
            }
            return model;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.O(" + flag + ',' + altModel + ')');
        }
    }

    /**
     * Returns the sprites from SceneCount.createSprites once the file that i and j select in
     * archive has been loaded. It returns null when the load call reports false.
     */
    static final ArchiveEntry[] loadSpriteArray(int i, FileArchive archive, int j, int k)
    {
        try
        {
            if(k > -75)
                fourthValueToken = null;
            modelRequestCount++;
            if(!ArchiveLoader.loadSpriteFile(j, 29066, archive, i))
                return null;
            return SceneCount.createSprites(110);
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.N(" + i + ',' + (archive != null ? "{...}" : "null") + ',' + j + ',' + k + ')');
        }
    }

    final void tickCounter(byte byte0)
    {
        try
        {
            dummyCount++;
            // throws ArithmeticException for some argument values
            int check = 46 / ((-78 - byte0) / 45);
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.D(" + byte0 + ')');
        }
    }

    /**
     * Joins the one or two base parts, or the alt pair, into one recoloured model, with no y shift
     * and no scaling. It returns null when the first part id is -1.
     */
    final Model buildBaseModel(boolean altModel, int dummyInt)
    {
        try
        {
            int i = primaryModelId;
            int j = secondaryModelId;
            if(altModel)
            {
                i = primaryAltModelId;
                j = secondaryAltModelId;
            }
            resetCount++;
            if(dummyInt != 18321)
                decodeUpdate(null, (byte)-107);
            if(i == -1)
                return null;
            Model model = Model.load(MapRegionLoader2.modelArchive, i, 0);
            if(j != -1)
            {
                Model model_3 = Model.load(MapRegionLoader2.modelArchive, j, 0);
                Model parts[] = {
                    model, model_3
                };
                model = new Model(parts, 2);
            }
            if(transformIds != null)
            {
                for(int k = 0; k < transformIds.length; k++)
                    model.recolor(transformIds[k], transformValues[k]);
            }
            return model;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.C(" + altModel + ',' + dummyInt + ')');
        }
    }

    /**
     * Five statics are nulled on every call. Four more are nulled only when i is 128, so a full
     * release needs that value.
     */
    public static void releaseStatics(int i)
    {
        try
        {
            labelText = null;
            redstoneSprite = null;
            fourthValueToken = null;
            sharedPanel = null;
            rightEdgeImage = null;
            if(i != 128)
                return;
            sharedCache = null;
            sharedBundle = null;
            gameConnection = null;
            scratchArray = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.F(" + i + ')');
        }
    }

    /**
     * The first shared cache is reset on every call. The model cache, where buildModel stores lit
     * models, is reset and flushCount incremented only when byte0 is -84.
     */
    static final void clearCaches(byte byte0)
    {
        try
        {
            // The item definition cache; the model cache below.
            UiController.sharedCache.reset(true);
            if(byte0 != -84)
                return;
            Viewport.modelCache.reset(true);
            flushCount++;
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.M(" + byte0 + ')');
        }
    }

    /**
     * Applies one opcode and its operands to this definition. An unknown opcode is ignored and
     * reads nothing, so every opcode that carries operands must be handled here or the bytes after
     * it are misread.
     */
    private void decodeOpcode(int opcode, PacketBuffer buffer, int dummyInt)
    {
        try
        {
            if(dummyInt != -1)
                return;
            opcodeCount++;
            if(opcode == 1)
            {
                modelId = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 2)
            {
                name = buffer.readString(20356);
                return;
            } else
            if(opcode == 4)
            {
                zoom = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 5)
            {
                rotationY = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 6)
            {
                rotationX = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 7)
            {
                // Opcodes 7 and 8 turn the 16-bit value into a signed one. For example, 65535
                // becomes -1 and 32768 becomes -32768, while 32767 stays as it is.
                turnSpeed = buffer.readShortBE(-1);
                if(turnSpeed > 32767)
                    turnSpeed -= 65536;
                return;
            } else
            if(opcode == 8)
            {
                yaw = buffer.readShortBE(-1);
                if(yaw > 32767)
                    yaw -= 65536;
                return;
            } else
            if(opcode == 10)
            {
                // Opcode 10 reads a 16-bit value and discards it, which keeps the stream aligned.
                buffer.readShortBE(dummyInt);
                return;
            } else
            if(opcode == 11)
            {
                // Opcodes 11 and 16 carry no operands and only set a flag.
                dirty = true;
                return;
            } else
            if(opcode == 12)
            {
                renderPriority = buffer.readInt(-708753192);
                return;
            } else
            if(opcode == 16)
            {
                members = true;
                return;
            } else
            if(opcode == 23)
            {
                primaryModel = buffer.readShortBE(-1);
                primaryRotation = buffer.readOptionalUnsignedByte(true);
                return;
            } else
            if(opcode == 24)
            {
                secondaryModel = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 25)
            {
                altPrimaryModel = buffer.readShortBE(dummyInt);
                secondaryRotation = buffer.readOptionalUnsignedByte(true);
                return;
            } else
            if(opcode == 26)
            {
                altSecondaryModel = buffer.readShortBE(-1);
                return;
            } else
            if(opcode >= 30 && opcode < 35)
            {
                // Opcodes 30 to 34 fill ground action slots 0 to 4. A string that matches the
                // hidden text clears its slot to null.
                groundActions[opcode - 30] = buffer.readString(20356);
                if(groundActions[opcode - 30].matches(GameActionHandler.defaultHiddenText, (byte)84))
                    groundActions[opcode - 30] = null;
                return;
            } else
            if(opcode >= 35 && opcode < 40)
            {
                // Opcodes 35 to 39 fill inventory action slots 0 to 4. The argument 20357 +
                // dummyInt is 20356, the same value the ground-action reads pass.
                inventoryActions[opcode - 35] = buffer.readString(20357 + dummyInt);
                return;
            } else
            if(opcode == 40)
            {
                // Opcode 40 carries a count byte, then that many pairs of a 16-bit id and a
                // replacement value. Both arrays are reallocated, so a repeated opcode 40 replaces
                // the earlier pairs instead of adding to them.
                int i = buffer.readOptionalUnsignedByte(true);
                transformValues = new int[i];
                transformIds = new int[i];
                for(int j = 0; j < i; j++)
                {
                    transformIds[j] = buffer.readShortBE(-1);
                    transformValues[j] = buffer.readShortBE(-1);
                }

                return;
            } else
            if(opcode == 78)
            {
                tertiaryModel = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 79)
            {
                altTertiaryModel = buffer.readShortBE(dummyInt);
                return;
            } else
            if(opcode == 90)
            {
                primaryModelId = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 91)
            {
                primaryAltModelId = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 92)
            {
                secondaryModelId = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 93)
            {
                secondaryAltModelId = buffer.readShortBE(dummyInt);
                return;
            } else
            if(opcode == 95)
            {
                bodyId = buffer.readShortBE(dummyInt);
                return;
            } else
            if(opcode == 97)
            {
                stepIndex = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 98)
            {
                bodyIndex = buffer.readShortBE(-1);
                return;
            } else
            if(opcode >= 100 && opcode < 110)
            {
                // Opcodes 100 to 109 fill variant slots 0 to 9, each with an id and a threshold.
                // The arrays are created on first use, so unused slots keep threshold 0, which
                // buildModel skips.
                if(countVariantIds == null)
                {
                    countVariantIds = new int[10];
                    countThresholds = new int[10];
                }
                countVariantIds[-100 + opcode] = buffer.readShortBE(-1);
                countThresholds[-100 + opcode] = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 110)
            {
                scaleX = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 111)
            {
                scaleY = buffer.readShortBE(dummyInt);
                return;
            } else
            if(opcode == 112)
            {
                scaleZ = buffer.readShortBE(-1);
                return;
            } else
            if(opcode == 113)
            {
                depthOffset = buffer.readSignedByte(true);
                return;
            } else
            if(opcode == 114)
            {
                // The signed byte for opcode 114 is multiplied by 5, so -2 gives -10.
                scale = buffer.readSignedByte(true) * 5;
                return;
            } else
            if(opcode == 115)
            {
                minimapSize = buffer.readOptionalUnsignedByte(true);
                return;
            } else
            {
                return;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw MapRegionLoader2.wrapException(runtimeexception, "ud.L(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + dummyInt + ')');
        }
    }

    /**
     * Every model part id defaults to -1 (absent) and every scale axis to 128 (unscaled), so an
     * opcode stream only needs to carry what differs. Ground action 2 and inventory action 4 start
     * with default labels.
     */
    public Npc()
    {
        dirty = false;
        altSecondaryModel = -1;
        groundActions = new TextLabel[] {
            null, null, DefaultOptions.groundOption, null, null
        };
        name = Canvas2.defaultSequence;
        rotationY = 0;
        zoom = 2000;
        secondaryModelId = -1;
        scaleY = 128;
        altPrimaryModel = -1;
        renderPriority = 1;
        bodyId = 0;
        turnSpeed = 0;
        primaryAltModelId = -1;
        bodyIndex = -1;
        stepIndex = -1;
        inventoryActions = new TextLabel[] {
            null, null, null, null, InterfaceWidget.dropOption
        };
        primaryModelId = -1;
        scaleZ = 128;
        primaryRotation = 0;
        secondaryRotation = 0;
        secondaryAltModelId = -1;
        depthOffset = 0;
        altTertiaryModel = -1;
        yaw = 0;
        minimapSize = 0;
        secondaryModel = -1;
        primaryModel = -1;
        members = false;
        tertiaryModel = -1;
        scaleX = 128;
    }

    /**
     * Base part ids that buildBaseModel joins and hasAllModels checks; -1 means absent.
     */
    private int primaryModelId;
    private int secondaryModelId;
    /**
     * Third part for buildAltModel; it is joined only when a second part is also present.
     */
    private int tertiaryModel;
    private int primaryAltModelId;
    private int secondaryAltModelId;
    private int altPrimaryModel;
    private int altSecondaryModel;
    private int altTertiaryModel;
    /**
     * Parallel with transformValues and set by opcode 40 or copyState; recolouring maps
     * transformIds[n] to transformValues[n].
     */
    private int[] transformIds;
    private int[] transformValues;
    /**
     * Y offset for the non-alt composite, 0 to 255; secondaryRotation below is the alt
     * counterpart.
     */
    private int primaryRotation;
    private int secondaryRotation;
    TextLabel name;
    int rotationY;
    TextLabel groundActions[];
    int turnSpeed;
    int rotationX = 0;
    int renderPriority;
    boolean members;
    int bodyId;
    int bodyIndex;
    int stepIndex;
    /**
     * Count variant ids, ten slots, parallel with countThresholds; both stay null until an opcode
     * 100 to 109 arrives.
     */
    int countVariantIds[];
    int countThresholds[];
    int zoom;
    int yaw;
    TextLabel inventoryActions[];
    int depthOffset;
    /**
     * Added to 768 when lighting; it is a multiple of 5 when set by opcode 114.
     */
    int scale = 0;
    private int scaleX;
    private int scaleY;
    private int scaleZ;
    private int modelId;
    int minimapSize;
    boolean dirty;
    /**
     * Key for the lit model in the shared model cache; no opcode here sets it.
     */
    int cacheKey;
    private int primaryModel;
    private int secondaryModel;

    static int substitutionCount;
    static int renderCount;
    static int checkCount;
    static boolean enabled = false;
    static int modelRequestCount;
    static int artifactFlag;
    static int moveStepCount;
    static Panel sharedCache;
    /** The archive jingles are played from. */
    static FileArchive jingleArchive;
    static int packet109Count, packet240Count;
    static int readCount;
    static Panel sharedPanel;
    static int resetCount;
    static int updateCount;
    static int[] scratchArray = new int[4000];
    static ListTable gameConnection;
    /**
     * The fourth token that substituteTokens replaces; every call of releaseStatics nulls it.
     */
    private static TextLabel fourthValueToken = StringTable.create("(U4", -10983);
    static TextLabel labelText = StringTable.create(" )2> @yel@", -10983);
    static int compositeCount;
    static int errorReportCount;
    static int copyCount;
    static int renderCountStatic;
    static int flushCount;
    static int dummyCount;
    static TextLabel redstoneSprite = StringTable.create("redstone3", -10983);
    static Canvas2 sharedBundle;
    static ConfigCache rightEdgeImage;
    static int opcodeCount;
}

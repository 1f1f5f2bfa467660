// Circular doubly linked list of nodes, kept around a sentinel head node.
final class LinkedNodeList {
	static int baseY;
	static int stateFlag;
	static int modelLoadCount;
	static TextLabel badSessionText;
	static int nextCallCount;
	static int insertCount;
	static int removeCount;
	/**
	 * Sentinel node that is never returned as data: an empty list has head.next and head.prev both
	 * pointing at head, and every walk and removal stops when it reaches head again.
	 */
	BaseScene head = new BaseScene();
	static boolean dirty;
	static int updateCount;
	static int lastIndex;
	static int peekCount;
	static int seekCount;
	private static TextLabel connectionMessage = StringTable.create("Please check your message)2centre for details)3", -10983);
	static boolean iconsRedrawn;
	private static TextLabel badSessionMessage;
	static int linkCount;
	private static TextLabel okMessage;
	static int flushCount;
	static boolean wholeScreenDrawn;
	static int skipCount;
	static TextLabel okText;
	static int callbackCount;
	static int appendCount;
	static TextLabel messageCentreText;
	static int advanceCount;
	static int tileDrawCount;
	static int clearCount;
	/**
	 * Position of the next node an iteration will return. firstNode and cursorNext set it forward,
	 * lastNode and cursorPrevious set it backward, and it becomes null once a walk reaches head.
	 */
	private BaseScene cursor;

	static {
		iconsRedrawn = false;
		dirty = false;
		okMessage = StringTable.create("Ok", -10983);
		wholeScreenDrawn = false;
		badSessionMessage = StringTable.create("Bad session id)3", -10983);
		stateFlag = 0;
		lastIndex = -1;
		// These assignments make the public fields refer to the same label objects as the private
		// ones. Nulling one field in clearMessages does not clear the other, which is why each
		// field is nulled there separately.
		okText = okMessage;
		messageCentreText = connectionMessage;
		badSessionText = badSessionMessage;
	}

	/**
	 * Returns the tail node, or null when the list is empty. It leaves cursor on the node before
	 * the tail, so that repeated cursorPrevious calls walk toward head.
	 */
	final BaseScene lastNode(int check) {
		try {
			BaseScene node = head.prev;
			if (check != 3) {
				dirty = false;
			}
			advanceCount++;
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.prev;
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.E(" + check + ')');
		}
	}

	// Draws the boundary, object and decoration markers of one tile into the screen pixels.
	final static void drawSceneMarkers(int tileY, int tileX, int baseColor, byte check, int keyedColor, int level) {
		boolean debug = client.debugFlag;
		try {
			tileDrawCount++;
			int boundaryKey = PacketNode.scene.getBoundaryKey(level, tileX, tileY);
			boundary: {
				if (boundaryKey != 0) {
					int config = PacketNode.scene.getConfig(level, tileX, tileY, boundaryKey);
					// Java takes a shift count modulo 32, so this is config >> 6 & 3, a rotation
					// in 0..3. The low five bits give the shape.
					int rotation = config >> -1633741338 & 3;
					int shape = 0x1f & config;
					int color = baseColor;
					// A positive boundary key selects keyedColor, while zero or negative keeps
					// baseColor.
					if (boundaryKey > 0) {
						color = keyedColor;
					}
					int[] pixels = GameLoop.minimapImage.pixels;
					// The shift count reduces to 14, so the definition id is bits 14 and up of the
					// key, masked to 15 bits.
					LocDefinition2 type = MapData.getDefinition(check ^ 0x15, boundaryKey >> 1274714478 & 0x7fff);
					// The pixel array is 512 wide, and 24624 is row 48, column 48. Each tile row
					// moves four image rows (2048), with tileY flipped against 103. Example: tileX
					// 2 and tileY 100 give 24624 + 8 + 3 * 2048 = 30776.
					int offset = 24624 + 4 * tileX - -((103 - tileY) * 2048);
					if (type.iconIndex != -1) {
						ArchiveEntry icon = FlagHolder.iconSprites[type.iconIndex];
						if (icon == null) {
							break boundary;
						}
						int iconOffsetY = (4 * type.sizeY - icon.height) / 2;
						// The icon is centred over the definition's footprint of sizeX by sizeY
						// tiles, each 4 pixels wide.
						icon.draw((type.sizeX * 4 - icon.width) / 2 + (48 + tileX * 4), 48 - -(4 * (-tileY + 104 + -type.sizeY)) + iconOffsetY);
						if (!debug) {
							break boundary;
						}
					}
					walls: {
						// When debugFlag is off, one edge of the block is drawn: rotation 0 draws
						// the left column, 1 the top row, 2 the right column and 3 the bottom row.
						// With debugFlag on, each case falls through into the ones written after
						// it.
						if (shape == 0 || shape == 2) {
							if (rotation != 0) {
								if (rotation != 1) {
									if (rotation != 2) {
										if (rotation != 3) {
											break walls;
										}
										pixels[offset + 1536] = color;
										pixels[1536 + offset + 1] = color;
										pixels[offset + 1536 + 2] = color;
										pixels[1536 + (offset - -3)] = color;
										if (!debug) {
											break walls;
										}
									}
									pixels[offset + 3] = color;
									pixels[3 + (offset + 512)] = color;
									pixels[1024 + offset + 3] = color;
									pixels[3 + offset + 1536] = color;
									if (!debug) {
										break walls;
									}
								}
								pixels[offset] = color;
								pixels[offset + 1] = color;
								pixels[offset + 2] = color;
								pixels[3 + offset] = color;
								if (!debug) {
									break walls;
								}
							}
							pixels[offset] = color;
							pixels[512 + offset] = color;
							pixels[1024 + offset] = color;
							pixels[1536 + offset] = color;
						}
					}
					corners: {
						// Shape 3 marks a single corner pixel: rotation 0 sets top-left, 1
						// top-right, 2 bottom-right (+1539) and 3 bottom-left (+1536).
						if (shape == 3) {
							if (rotation != 0) {
								if (rotation != 1) {
									if (rotation == 2) {
										pixels[3 + (offset - -1536)] = color;
										if (!debug) {
											break corners;
										}
									}
									if (rotation != 3) {
										break corners;
									}
									pixels[offset - -1536] = color;
									if (!debug) {
										break corners;
									}
								}
								pixels[3 + offset] = color;
								if (debug) {
									pixels[offset] = color;
								}
							} else {
								pixels[offset] = color;
							}
						}
					}
					// Shape 2 adds a second edge to the one the walls block drew, so each rotation
					// gives an L shape. Rotation 0 adds the top row to the left column, 1 the
					// right column, 2 the bottom row and 3 the left column.
					if (shape == 2) {
						if (rotation == 3) {
							pixels[offset] = color;
							pixels[512 + offset] = color;
							pixels[offset - -1024] = color;
							pixels[1536 + offset] = color;
							if (!debug) {
								break boundary;
							}
						}
						if (rotation != 0) {
							if (rotation == 1) {
								pixels[3 + offset] = color;
								pixels[512 + (offset - -3)] = color;
								pixels[1024 + (3 + offset)] = color;
								pixels[3 + (offset - -1536)] = color;
								if (!debug) {
									break boundary;
								}
							}
							if (rotation != 2) {
								break boundary;
							}
							pixels[offset + 1536] = color;
							pixels[offset - -1537] = color;
							pixels[1536 + offset + 2] = color;
							pixels[offset + 1539] = color;
							if (!debug) {
								break boundary;
							}
						}
						pixels[offset] = color;
						pixels[offset + 1] = color;
						pixels[2 + offset] = color;
						pixels[3 + offset] = color;
					}
				}
			}
			int objectKey = PacketNode.scene.getObjectKey(level, tileX, tileY);
			// Any check other than 19 stops after the boundary layer, so object and decoration
			// markers are skipped.
			if (check != 19)
				return;
			object: {
				if (objectKey != 0) {
					int config = PacketNode.scene.getConfig(level, tileX, tileY, objectKey);
					// The mask keeps bits 6 and 7, and the count reduces to a shift of 6, giving a
					// rotation in 0..3.
					int rotation = (config & 0xdb) >> -858212250;
					int shape = config & 0x1f;
					LocDefinition2 type = MapData.getDefinition(6, (objectKey & 0x1fffe1ee) >> 201510638);
					if (type.iconIndex != -1) {
						ArchiveEntry icon = FlagHolder.iconSprites[type.iconIndex];
						if (icon == null) {
							break object;
						}
						int iconOffsetX = (type.sizeX * 4 + -icon.width) / 2;
						int iconOffsetY = (type.sizeY * 4 - icon.height) / 2;
						icon.draw(48 - (-(4 * tileX) - iconOffsetX), 48 + 4 * (-tileY + 104 + -type.sizeY) + iconOffsetY);
						if (!debug) {
							break object;
						}
					}
					// Shape 9 draws a diagonal line across the 4 by 4 block instead of an edge.
					if (shape == 9) {
						int color = 15658734;
						int offset = tileX * 4 + 24624 - -(2048 * (103 - tileY));
						// This test is true only for objectKey greater than 0, which switches the
						// line to the second colour.
						if (~objectKey < -1) {
							color = 15597568;
						}
						int[] pixels = GameLoop.minimapImage.pixels;
						// Because ~rotation != -3 means rotation != 2, rotations 1 and 3 draw the
						// top-left to bottom-right diagonal (offsets 0, 513, 1026, 1539).
						// Rotations 0 and 2 draw the other diagonal.
						if (rotation != 0 && ~rotation != -3) {
							pixels[offset] = color;
							pixels[1 + (offset + 512)] = color;
							pixels[1026 + offset] = color;
							pixels[3 + offset - -1536] = color;
							if (!debug) {
								break object;
							}
						}
						pixels[1536 + offset] = color;
						pixels[offset - -1024 - -1] = color;
						pixels[offset - -514] = color;
						pixels[offset + 3] = color;
					}
				}
			}
			int decorationKey = PacketNode.scene.getDecorationKey(level, tileX, tileY);
			// This test is true only when decorationKey is 0. Decorations draw only an icon and
			// set no line pixels.
			if (~decorationKey == -1) {
				return;
			}
			LocDefinition2 decorationType = MapData.getDefinition(6, decorationKey >> -1130107442 & 0x7fff);
			if (decorationType.iconIndex == -1) {
				return;
			}
			ArchiveEntry decorationIcon = FlagHolder.iconSprites[decorationType.iconIndex];
			if (decorationIcon == null) {
				return;
			}
			decorationIcon.draw(48 + tileX * 4 - -((-decorationIcon.width + 4 * decorationType.sizeX) / 2), (-decorationIcon.height + 4 * decorationType.sizeY) / 2 + (48 + 4 * (104 - tileY - decorationType.sizeY)));
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.O(" + tileY + ',' + tileX + ',' + baseColor + ',' + check + ',' + keyedColor + ',' + level + ')');
		}
	}

	/**
	 * Returns the first node after head, or null when the list is empty. It leaves cursor on the
	 * following node for cursorNext. Any check other than 86 also clears connectionMessage.
	 */
	final BaseScene firstNode(byte check) {
		try {
			BaseScene node = head.next;
			if (check != 86) {
				connectionMessage = null;
			}
			nextCallCount++;
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.next;
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.J(" + check + ')');
		}
	}

	public static void clearMessages(byte check) {
		try {
			messageCentreText = null;
			connectionMessage = null;
			badSessionText = null;
			badSessionMessage = null;
			okMessage = null;
			// For check between -89 and 13 the divisor is 0 and this throws, so okText
			// stays set.
			int quotient = -121 / ((-38 - check) / 52);
			okText = null;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.B(" + check + ')');
		}
	}

	/**
	 * The widget list is walked with firstNode and cursorNext. Because cursor already points past
	 * the current widget, unlinking that widget inside the loop does not break the walk.
	 */
	final static void updateSpotAnimations(int check) {
		boolean debug = client.debugFlag;
		try {
			flushCount++;
			InterfaceWidget widget = (InterfaceWidget) CollisionMap.spotAnims.firstNode((byte) 86);
			boolean checkEnd;
			if (debug) {
				checkEnd = false;
			} else {
				checkEnd = true;
			}
			while (true) {
				if (checkEnd) {
					if (widget == null) {
						// Any value other than -3934 sets iconsRedrawn when the walk ends.
						if (check != -3934) {
							iconsRedrawn = true;
							return;
						}
						return;
					}
					checkEnd = false;
				} else {
					process: {
						// A widget whose anchorLevel is not the current plane, or that has
						// finished, is removed without being drawn.
						if (TextLabel.plane != widget.anchorLevel || widget.finished) {
							widget.unlink((byte) 39);
							if (!debug) {
								break process;
							}
						}
						// Once tick reaches span, the widget advances by the elapsed cycles. It is
						// then either placed in the scene again or, if that finished it, removed.
						if (ConstantsTable.tick >= widget.span) {
							widget.advanceFrames(Clock.elapsedCycles, (byte) -85);
							if (!widget.finished) {
								PacketNode.scene.addEntity(widget.anchorLevel, widget.baseX, widget.baseY, widget.height, 60, widget, 0, -1, false);
								if (debug) {
									widget.unlink((byte) 39);
								}
							} else {
								widget.unlink((byte) 39);
							}
						}
					}
					widget = (InterfaceWidget) CollisionMap.spotAnims.cursorNext(-29860);
					checkEnd = true;
				}
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.H(" + check + ')');
		}
	}

	/**
	 * Takes the tail node out of the list and returns it. A check of 16 or less returns null and
	 * removes nothing.
	 */
	final BaseScene removeLast(byte check) {
		try {
			skipCount++;
			BaseScene node = head.prev;
			if (check <= 16)
				return null;
			if (node == head) {
				return null;
			}
			node.unlink((byte) 39);
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.K(" + check + ')');
		}
	}

	/**
	 * A cache hit returns at once. On a miss the factory is built and stored under id. When
	 * fetchFile yields no bytes, decode is skipped but finishDecode still runs and the result is
	 * cached, so later calls for that id do not fetch again.
	 */
	final static ComponentFactory loadDefinition(int id, int archiveId) {
		try {
			modelLoadCount++;
			ComponentFactory factory = (ComponentFactory) ObjectRenderer.cache.get(archiveId + 107, id);
			if (factory != null) {
				return factory;
			}
			byte[] data = NodeCache.archive.fetchFile(archiveId, true, id);
			factory = new ComponentFactory();
			if (data != null) {
				factory.decode((byte) 117, new PacketBuffer(data), id);
			}
			factory.finishDecode(false);
			ObjectRenderer.cache.put((byte) 123, factory, id);
			return factory;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.D(" + id + ',' + archiveId + ')');
		}
	}

	/**
	 * Calls playSong with volume 0, no data and the given flag.
	 */
	final static void stopSong(boolean flag) {
		try {
			callbackCount++;
			EntityTable.playSong((byte) 77, 0, null, flag);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.G(" + flag + ')');
		}
	}

	/**
	 * Links node directly after head, making it the new first node. A node that is already linked
	 * (prev not null) is detached first, so it is never in two places.
	 */
	final void insertAfterHead(BaseScene node, int check) {
		try {
			appendCount++;
			if (node.prev != null) {
				node.unlink((byte) 39);
			}
			node.next = head.next;
			node.prev = head;
			// The node's own links must be set before these two lines, because they reach the
			// neighbours through node.prev and node.next.
			node.prev.next = node;
			node.next.prev = node;
			if (check == 1) {
				return;
			}
			wholeScreenDrawn = true;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.A(" + (node != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Appends node before head, making it the new tail. It links the node only when check is 79;
	 * any other value still detaches a linked node but leaves it outside the list.
	 */
	final void insertBeforeHead(BaseScene node, byte check) {
		try {
			if (node.prev != null) {
				node.unlink((byte) 39);
			}
			if (check != 79) {
				return;
			}
			insertCount++;
			node.next = head;
			node.prev = head.prev;
			node.prev.next = node;
			node.next.prev = node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.L(" + (node != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Places node just before target, so target must already be linked, since its prev becomes
	 * node's prev.
	 */
	final void insertBefore(byte check, BaseScene node, BaseScene target) {
		try {
			if (node.prev != null) {
				node.unlink((byte) 39);
			}
			linkCount++;
			node.next = target;
			node.prev = target.prev;
			if (check >= -27) {
				dirty = false;
			}
			node.prev.next = node;
			node.next.prev = node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.C(" + check + ',' + (node != null ? "{...}" : "null") + ',' + (target != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the node cursor points at and moves cursor forward. It returns null once cursor
	 * reaches head. firstNode must run first so that cursor is set. A check other than -29860
	 * returns null without moving cursor.
	 */
	final BaseScene cursorNext(int check) {
		try {
			BaseScene node = cursor;
			peekCount++;
			if (head == node) {
				cursor = null;
				return null;
			}
			if (check != -29860) {
				return null;
			}
			cursor = node.next;
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.P(" + check + ')');
		}
	}

	/**
	 * The loop ends only once head.next is head again, so each unlink must detach the first node.
	 * Any check other than 2 first calls cursorPrevious(65), where 65 / 59 = 1 keeps the divisor
	 * nonzero.
	 */
	final void clear(int check) {
		try {
			clearCount++;
			if (check != 2) {
				cursorPrevious(65);
			}
			while (true) {
				BaseScene node = head.next;
				if (node == head) {
					return;
				}
				node.unlink((byte) 39);
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.N(" + check + ')');
		}
	}

	/**
	 * Detaches the first node whenever the list is not empty, but returns it only when check is
	 * 5416.
	 */
	final BaseScene removeFirst(int check) {
		try {
			seekCount++;
			BaseScene node = head.next;
			if (node == head) {
				return null;
			}
			node.unlink((byte) 39);
			if (check != 5416) {
				return null;
			}
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.F(" + check + ')');
		}
	}

	final BaseScene cursorPrevious(int check) {
		try {
			// For check between -58 and 58 the divisor is 0 and this throws before cursor moves.
			int quotient = 23 % (check / 59);
			removeCount++;
			BaseScene node = cursor;
			if (head == node) {
				cursor = null;
				return null;
			}
			cursor = node.prev;
			return node;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.M(" + check + ')');
		}
	}

	public LinkedNodeList() {
		try {
			head.next = head;
			head.prev = head;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.<init>(" + ')');
		}
	}

	/**
	 * When position is below ~Bits.level, the song plays at once through playSong unless a delay
	 * is already pending, in which case it is stored. Otherwise the wait is shortened by 20
	 * (example: 15 becomes -5, clamped to 1) and the song is stored as pending.
	 */
	static final void playDelayed(int delay, int position, boolean loop, byte[] data, int volume) {
		try {
			updateCount++;
			if (ArchiveLoader.musicBackend == null) {
				return;
			}
			if (position >= ~Bits.level) {
				delay -= 20;
				if (delay < 1) {
					delay = 1;
				}
				BufferFlusher.delay = delay;
				// This test holds when Bits.level is 0. Outside debug mode, fadeStep then stays 0.
				if (~Bits.level == -1) {
					FrameDelta.fadeStep = 0;
					boolean debug = client.debugFlag;
					if (!debug)
						;
					else {
						int elapsed = Palette.xor(Bits.level, ~position) - Camera.offset;
						FrameDelta.fadeStep = (-1 + delay + (elapsed + 3600)) / delay;
					}
				} else {
					int elapsed = Palette.xor(Bits.level, ~position) - Camera.offset;
					// This rounds up: with delay 100 and elapsed 0, it gives (99 + 3600) / 100 = 36.
					FrameDelta.fadeStep = (-1 + delay + (elapsed + 3600)) / delay;
				}
				// These three fields hold the song that waits for the delay, in place of an
				// immediate playSong call.
				Bits.pendingLoop = loop;
				SceneRenderer2.pendingData = data;
				SceneBuilder.pendingVolume = volume;
			} else {
				if (BufferFlusher.delay != 0) {
					Bits.pendingLoop = loop;
					SceneRenderer2.pendingData = data;
					SceneBuilder.pendingVolume = volume;
				} else {
					EntityTable.playSong((byte) -76, volume, data, loop);
				}
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "bb.I(" + delay + ',' + position + ',' + loop + ',' + (data != null ? "{...}" : "null") + ',' + volume + ')');
		}
	}
}

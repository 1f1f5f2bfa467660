/**
 * Returns large parts of the program's shared static state to a starting point and manages a few
 * static labels and buffers of its own. resetGameState zeroes hundreds of static fields across
 * many classes, nulls the player, entity and tile tables, hands several held ids to
 * ResourceSlots.release and sets each to -1, draws fresh random jitter offsets, stores a new local
 * player object and finally sets JobEntry.ready. clearCaches nulls this class's own static
 * references, which the static initializer fills once when the class loads with text labels, a
 * renderer built with 64 and a 100-entry int array. Both methods catch any RuntimeException and
 * throw the result of MapRegionLoader2.wrapException, tagged with a string holding their argument.
 */
final class GameStateReset {

     /**
      * Built once by the static initializer with the argument 64 and set to null by clearCaches.
      */
     static SceneRenderer2 cacheBuffer;
     /**
      * Holds the same object as promptLabel after class loading; being private, only this class
      * reads it.
      */
     private static TextLabel promptText;
     private static TextLabel loadingText;
	 
     /**
      * Written only by resetGameState within this file.
      */
     static int resetCount;
     
     /**
      * Every step runs inside one try block, so the first RuntimeException stops the reset part
      * way, skips the final JobEntry.ready = true and reaches the caller wrapped. The parameter i
      * is stored in UpdateDispatch.units and mixed into three of the release arguments; apart from
      * that it only appears in the error text.
      */
     static final void resetGameState(int i) {
		// Read once before the try, so the toggle further down uses the value seen at entry.
		boolean debug = client.debugFlag;
		try {

			UiController.firstRun = true;
			resetCount++;

			InputDispatch.input = 0L;

			// From here through AreaState.context.count every assignment stores the constant 0,
			// except UpdateDispatch.units, which takes i; none of them reads a field written
			// earlier in the list.
			MobEntity.updates = 0;
			Region.mode = 0;
			AudioChannel.number = 0;
			InputDispatch.origin = 0;
			GraphicsBuffer.height = 0;
			MinimapState.interval = 0;
			FileArchive.range = 0;
			MessageQueue.current = 0;
			MinimapState.bound = 0;
			FileArchive.order = 0;
			InputDispatch.keyState = 0;

			DataBuffer.phase = 0;
			client.updateCount = 0;
			WidgetCache.limit = 0;
			HitBar.step = 0;
			JobQueue.flags = 0;
			TextLabel.mode = 0;
			MessageQueue.extent = 0;
			AnimationData.extent = 0;
			HudState.volume = 0;
			NetworkState.order = 0;
			JobQueue.rate = 0;
			FileArchive.joints = 0;
			WidgetCache.mark = 0;
			ItemBag.icon = 0;
			TileCache.fade = 0;
			SceneRenderer2.step = 0;
			RenderState.rate = 0;
			Region.number = 0;
			JoinState.total = 0;
			DrawBuffer.depth = 0;
			EntityBase.flags = 0;
			LoginState.index = 0;
			JoinState.range = 0;
			FontData.base = 0;
			ModelCache.index = 0;
			FrameBuffer.current = 0;
			UserAction.height = 0;
			NameBuffer.gauge = 0;
			SoundCache.base = 0;
			MobEntity.fade = 0;
			HintCursor.order = 0;
			NetworkState.group = 0;
			FileArchive.jump = 0;
			NetworkState.bound = 0;
			TextDrawer.jitter = 0;
			Region.height = 0;
			UpdateDispatch.priority = 0;
			TileCache.offsetY = 0;
			EntityBase.tick = 0;
			TextLabel.phase = 0;
			TextLabel.usage = 0;
			EffectController.phase = 0;
			InputDispatch.mask = 0;
			TextLabel.units = 0;
			QueueBuffer.length = 0;
			CameraEffect.phase = 0;
			BufferEntry.field = 0;
			ModelCache.height = 0;
			GroundEntity.origin = 0;
			SceneRenderer2.number = 0;
			FileArchive.rate = 0;
			TextLabel.joints = 0;
			DrawBuffer.entry = 0;
			AudioChannel.flags = 0;
			CollisionBuffer.quota = 0;
			PlayerRegistry.mode = 0;
			LocalEntity.buffer = 0;
			TileCache.origin = 0;
			BufferEntry.cycle = 0;
			IdTable.width = 0;
			InputDispatch.slot = 0;
			KeyAction.tick = 0;
			SceneRenderer2.amount = 0;
			LoginState.key = 0;
			QuestData.scale = 0;
			PacketArray.pointer = 0;
			TextLabel.kind = 0;
			RasterArea.value = 0;
			TextLabel.amount = 0;
			CollisionBuffer.order = 0;
			KeyboardState.delta = 0;
			DecoderCache.index = 0;
			NameArray.spanZ = 0;
			KeyboardState.current = 0;
			NetworkState.priority = 0;
			HintCursor.angle = 0;
			PacketBuffer.key = 0;
			NodeList.angle = 0;
			ResourceSlots.number = 0;
			DataBuffer.mode = 0;
			FrameDelta.glow = 0;
			AreaState.quota = 0;
			TileCache.offsetX = 0;
			UiComponent.tick = 0;
			ViewState.kind = 0;
			NodeCache.gauge = 0;
			SceneRenderer2.height = 0;
			TileCache.weight = 0;
			UpdateDispatch.notice = 0;
			ObjectArray.buffer = 0;
			CameraEffect.joints = 0;
			ProjectileState.spanY = 0;
			UpdateDispatch.object = 0;
			JoinState.gap = 0;
			NpcRegistry.order = 0;
			// The only field in this run that receives the caller's value instead of 0.
			UpdateDispatch.units = i;
			SoundCache.gauge = 0;
			HudState.queue = 0;
			IdTable.order = 0;
			ViewState.offsetX = 0;
			KeyboardState.quota = 0;
			NetworkState.frame = 0;
			NpcRegistry.rate = 0;
			QuestData.queue = 0;
			WidgetCache.input = 0;
			ItemBag.cache = 0;
			JobBuffer.object = 0;
			TextLabel.margin = 0;
			QueryState.jitter = 0;
			JobQueue.base = 0;
			ItemBag.action = 0;
			LevelEntry.base = 0;
			CollisionBuffer.delta = 0;
			TileCache.hold = 0;
			TextLabel.key = 0;
			GameStateReset.resetCount = 0;
			TileCache.jitter = 0;
			JointData.volume = 0;
			PlayerRegistry.offsetY = 0;
			DisplayData.wait = 0;
			UiController.extent = 0;
			WidgetCache.visible = 0;
			EnvironmentState.level = 0;
			EffectController.current = 0;
			NetworkState.entry = 0;
			NetworkState.mode = 0;
			GameData.value = 0;
			HudState.total = 0;
			HudState.priority = 0;
			TileCache.margin = 0;
			client.fade = 0;
			NameBuffer.index = 0;
			TileCache.pending = 0;
			QueryState.next = 0;
			UpdateDispatch.keyState = 0;
			BoundData.cycle = 0;
			WindowArea.spanY = 0;
			JobEntry.grid = 0;
			PacketArray.layer = 0;
			QueryState.spanX = 0;
			TileCache.nodes = 0;
			KeyAction.quota = 0;
			QuadAngle.delta = 0;
			ItemBag.decay = 0;
			TextLabel.origin = 0;
			SoundCache.delta = 0;
			IdTable.value = 0;
			MessageQueue.flags = 0;
			NpcRegistry.tick = 0;
			NetworkState.width = 0;
			QuadAngle.flags = 0;
			NodeCache.jump = 0;
			JobEntry.visible = 0;
			FileArchive.spanZ = 0;
			HitBar.quota = 0;
			Region.extent = 0;
			BoundData.gap = 0;
			ModelCache.key = 0;
			TileCache.next = 0;
			client.origin = 0;
			NpcRegistry.key = 0;
			CollisionBuffer.offsetX = 0;
			FileArchive.width = 0;
			FileArchive.depth = 0;
			AudioChannel.current = 0;
			UnitState.joints = 0;
			TileCache.column = 0;
			ChunkCache.offset = 0;
			CameraEffect.hits = 0;
			ResourceSlots.current = 0;
			NodeList.quota = 0;
			CursorState.delta = 0;
			SceneRenderer2.tick = 0;
			TileCache.angle = 0;
			JobEntry.priority = 0;
			LoginState.length = 0;
			ModelCache.gauge = 0;
			RasterArea.offsetY = 0;
			TileCache.spanY = 0;
			NodeDeque.offsetY = 0;
			NameArray.spanX = 0;
			UnitState.angle = 0;
			QuadAngle.gauge = 0;
			NodeDeque.group = 0;
			client.units = 0;
			TextDrawer.mark = 0;
			FileArchive.offsetZ = 0;
			LevelEntry.height = 0;
			CameraEffect.origin = 0;
			ErrorReporter.offsetX = 0;
			NpcRegistry.flags = 0;
			TileCache.interval = 0;
			PacketArray.item = 0;
			ItemBag.edge = 0;
			NetworkState.margin = 0;
			JobBuffer.timer = 0;
			QueueBuffer.quota = 0;
			BufferEntry.jitter = 0;
			UpdateDispatch.cycle = 0;
			NodeDeque.height = 0;
			QuadAngle.base = 0;
			RenderState.capacity = 0;
			FileArchive.current = 0;
			LevelEntry.step = 0;
			TileCache.total = 0;
			ChunkCache.fade = 0;
			client.spanY = 0;
			TileCache.queue = 0;
			UnitState.quota = 0;
			OverlayState.number = 0;
			FileArchive.bound = 0;
			MinimapState.width = 0;
			JoinState.priority = 0;
			EnvironmentState.interval = 0;
			ErrorReporter.current = 0;
			MobEntity.scroll = 0;
			MinimapState.range = 0;
			PacketArray.row = 0;
			BufferEntry.quantity = 0;
			DisplayData.pending = 0;
			JobBuffer.block = 0;
			HitBar.rate = 0;
			FrameDelta.hue = 0;
			ObjectBuffer.flags = 0;
			NetworkState.offsetZ = 0;
			TileCache.extra = 0;
			NodeDeque.base = 0;
			JobBuffer.active = 0;
			TextLabel.step = 0;
			GroundEntity.extra = 0;
			UpdateDispatch.yaw = 0;
			LevelEntry.value = 0;
			JobEntry.quantity = 0;
			MobEntity.vector = 0;
			DisplayData.limit = 0;
			QueryState.mark = 0;
			JobQueue.length = 0;
			HitBar.current = 0;
			MinimapState.tick = 0;
			MinimapState.level = 0;
			KeyCodes.height = 0;
			UpdateDispatch.nodes = 0;
			UpdateDispatch.elapsed = 0;
			FileArchive.gauge = 0;
			TileCache.buffer = 0;
			NodeList.length = 0;
			TileCache.input = 0;
			EffectController.angle = 0;
			NetworkState.base = 0;
			QueryState.weight = 0;
			AnimationData.flags = 0;
			GroundEntity.spanZ = 0;
			GraphicsBuffer.flags = 0;
			IdTable.rate = 0;
			GameData.hits = 0;
			NodeList.width = 0;
			ChunkCache.job = 0;
			QueryState.anchor = 0;
			NpcRegistry.quota = 0;
			HitBar.mode = 0;
			TileCache.kind = 0;
			ChunkCache.priority = 0;
			OverlayState.gauge = 0;
			FrameBuffer.flags = 0;
			CameraEffect.range = 0;
			CollisionBuffer.tick = 0;
			BufferEntry.offset = 0;
			GameArea.delta = 0;
			TextLabel.entry = 0;
			SceneTiles.number = 0;
			JoinState.spanX = 0;
			FileArchive.offsetY = 0;
			UpdateDispatch.margin = 0;
			QueryState.priority = 0;
			HeightArray.jump = 0;
			NameBuffer.delta = 0;
			BoundData.scale = 0;
			PacketArray.notice = 0;
			JobBuffer.event = 0;
			NodeDeque.bound = 0;
			Region.current = 0;
			StringTable.extent = 0;
			KeyAction.usage = 0;
			GroundEntity.yaw = 0;
			JointData.total = 0;
			MessageQueue.height = 0;
			DrawBuffer.interval = 0;
			NodeDeque.flags = 0;
			RenderState.length = 0;
			UnitState.interval = 0;
			AudioChannel.quota = 0;
			QuestData.margin = 0;
			TextLabel.volume = 0;
			PacketArray.quality = 0;
			TileCache.width = 0;
			NetworkState.nodes = 0;
			TileCache.value = 0;
			PacketArray.zoom = 0;
			NameBuffer.key = 0;
			RasterArea.group = 0;
			FrameDelta.light = 0;
			KeyCodes.length = 0;
			InfoEntry.kind = 0;
			JoinState.margin = 0;
			QueueBuffer.flags = 0;
			TextLabel.bound = 0;
			LevelEntry.usage = 0;
			TextLabel.offsetY = 0;
			UpdateDispatch.extra = 0;
			NameBuffer.extent = 0;
			HudState.spanY = 0;
			EnvironmentState.offsetX = 0;
			FileArchive.capacity = 0;
			LoginState.mode = 0;
			QuestData.anchor = 0;
			InputDispatch.yaw = 0;
			CollisionBuffer.step = 0;
			Region.gauge = 0;
			HeightArray.height = 0;
			CursorState.mode = 0;
			NameArray.anchor = 0;
			TileCache.visible = 0;
			client.hold = 0;
			FileArchive.quota = 0;
			QuestData.weight = 0;
			ChunkCache.grid = 0;
			KeyCodes.rate = 0;
			MinimapState.offsetZ = 0;
			HitBar.jump = 0;
			FileArchive.offsetX = 0;
			WidgetCache.active = 0;
			IdTable.tick = 0;
			PlayerRegistry.quota = 0;
			RenderState.phase = 0;
			CursorState.flags = 0;
			CollisionBuffer.offsetZ = 0;
			WorldData.index = 0;
			BufferEntry.active = 0;
			UiComponent.order = 0;
			NodeDeque.number = 0;
			GameData.level = 0;
			NodeList.jump = 0;
			WidgetCache.upper = 0;
			NodeDeque.quota = 0;
			CursorState.current = 0;
			Region.flags = 0;
			SceneRenderer2.delta = 0;
			FrameBuffer.extent = 0;
			HeightArray.gauge = 0;
			FileArchive.level = 0;
			FileArchive.scale = 0;
			HintCursor.width = 0;
			NodeDeque.step = 0;
			EntityBase.length = 0;
			StringTable.offsetX = 0;
			NetworkState.capacity = 0;
			TileCache.units = 0;
			NodeList.bound = 0;
			JobQueue.key = 0;
			ItemBag.glow = 0;
			NetworkState.quota = 0;
			NodeList.mode = 0;
			HintCursor.frame = 0;
			KeyAction.entry = 0;
			OverlayState.delta = 0;
			ProjectileState.nodes = 0;
			UnitState.rate = 0;
			ObjectBuffer.mode = 0;
			SceneRenderer2.usage = 0;
			LevelEntry.flags = 0;
			TextLabel.group = 0;
			TextDrawer.gap = 0;
			HintCursor.rate = 0;
			FileArchive.base = 0;
			Region.length = 0;
			ObjectArray.margin = 0;
			TextLabel.offsetX = 0;
			CollisionBuffer.current = 0;
			FontData.delta = 0;
			ModelCache.tick = 0;
			EnvironmentState.origin = 0;
			TileCache.spanX = 0;
			ChunkCache.volume = 0;
			ErrorReporter.height = 0;
			ObjectArray.range = 0;
			TextLabel.width = 0;
			FrameDelta.opacity = 0;
			SceneTiles.capacity = 0;
			SceneTiles.kind = 0;
			HitBar.amount = 0;
			JobQueue.tick = 0;
			RenderState.width = 0;
			TileCache.shift = 0;
			ChunkCache.anchor = 0;
			Region.phase = 0;
			QueryState.duration = 0;
			KeyAction.offsetX = 0;
			EntityBase.extent = 0;
			JoinState.fade = 0;
			FrameDelta.cache = 0;
			NodeList.usage = 0;
			FileArchive.amount = 0;
			TextLabel.jump = 0;
			CameraEffect.queue = 0;
			ObjectArray.anchor = 0;
			JobBuffer.jitter = 0;
			TileCache.spanZ = 0;
			TileCache.retry = 0;
			TileCache.upper = 0;
			ModelCache.length = 0;
			StringTable.jump = 0;
			LoginState.offsetX = 0;
			TileCache.grid = 0;
			EnvironmentState.depth = 0;
			ProjectileState.weight = 0;
			UpdateDispatch.limit = 0;
			GameArea.mode = 0;
			EnvironmentState.priority = 0;
			TextLabel.number = 0;
			ObjectBuffer.usage = 0;
			UiController.bound = 0;
			SceneRenderer2.current = 0;
			NetworkState.amount = 0;
			MobEntity.mask = 0;
			TileCache.block = 0;
			ChunkCache.zone = 0;
			PacketArray.job = 0;
			EffectController.base = 0;
			NodeCache.base = 0;
			TextLabel.hits = 0;
			InputDispatch.offset = 0;

			NetworkState.tick = 0;
			JointData.units = 0;
			RenderState.extent = 0;
			EntityBase.base = 0;
			UpdateDispatch.hover = 0;
			HeightArray.flags = 0;
			QueryState.total = 0;
			ItemBag.hue = 0;
			QuadAngle.offsetX = 0;
			CameraEffect.gap = 0;
			LevelEntry.delta = 0;
			NodeList.flags = 0;
			TextLabel.weight = 0;
			RenderState.step = 0;
			NameArray.volume = 0;
			NodeDeque.angle = 0;
			AreaState.jump = 0;
			UiComponent.gauge = 0;
			LoginState.amount = 0;
			TileCache.priority = 0;
			UiController.tick = 0;
			PlayerRegistry.height = 0;
			CollisionBuffer.amount = 0;
			TileCache.frame = 0;
			UpdateDispatch.exit = 0;
			LocalEntity.hits = 0;
			TileCache.elapsed = 0;
			PacketBuffer.entry = 0;
			DecoderCache.key = 0;
			NodeList.offsetX = 0;
			IdTable.offsetX = 0;
			MobEntity.object = 0;
			TextLabel.order = 0;
			JointData.elapsed = 0;
			NpcRegistry.amount = 0;
			UiComponent.number = 0;
			NetworkState.offsetX = 0;
			HintCursor.extent = 0;
			TextLabel.extent = 0;
			UiComponent.extent = 0;
			UnitState.offsetY = 0;
			CameraEffect.index = 0;
			UnitState.step = 0;
			ModelData.jump = 0;
			ResourceSlots.amount = 0;
			KeyAction.gauge = 0;
			RenderState.value = 0;
			MinimapState.value = 0;
			WidgetCache.wait = 0;
			NodeList.extent = 0;
			JointData.queue = 0;
			CollisionBuffer.base = 0;
			LoginState.order = 0;
			DataBuffer.jump = 0;
			PacketArray.access = 0;
			TileCache.keep = 0;
			NetworkState.offsetY = 0;
			TextLabel.interval = 0;
			ViewState.capacity = 0;
			BoundData.range = 0;
			StringTable.current = 0;
			JobEntry.scale = 0;
			LoginState.base = 0;
			SceneRenderer2.quota = 0;
			MessageQueue.mode = 0;
			QuadAngle.value = 0;
			NodeCache.current = 0;
			ResourceSlots.base = 0;
			MinimapState.weight = 0;
			PlayerRegistry.length = 0;
			ViewState.bound = 0;
			EntityBase.current = 0;
			DrawBuffer.width = 0;
			GroundEntity.zone = 0;
			GraphicsBuffer.gauge = 0;
			NetworkState.gauge = 0;
			ModelCache.jump = 0;
			TextLabel.quota = 0;
			StringTable.width = 0;
			UnitState.offsetZ = 0;
			StringTable.number = 0;
			Region.key = 0;
			RasterArea.depth = 0;
			LoginState.height = 0;
			NetworkState.phase = 0;
			NetworkState.key = 0;
			TileCache.depth = 0;
			ProjectileState.volume = 0;
			TileCache.capacity = 0;
			TileCache.volume = 0;
			BufferEntry.column = 0;
			NodeList.gauge = 0;
			ModelData.mode = 0;
			AnimationData.current = 0;
			TileCache.range = 0;
			LocalEntity.value = 0;
			NameArray.nodes = 0;
			RenderState.height = 0;
			FontData.length = 0;
			ChunkCache.range = 0;
			QuadAngle.amount = 0;
			ProjectileState.priority = 0;
			LocalEntity.origin = 0;
			TextDrawer.timer = 0;
			NpcRegistry.usage = 0;
			InputDispatch.gap = 0;
			FrameBuffer.base = 0;
			CollisionBuffer.width = 0;
			ModelData.amount = 0;
			PacketBuffer.gauge = 0;
			ResourceSlots.phase = 0;
			QueryState.spanZ = 0;
			FontData.extent = 0;
			TileCache.group = 0;
			ViewState.level = 0;
			CollisionBuffer.mode = 0;
			QuestData.volume = 0;
			CameraEffect.frame = 0;
			MinimapState.joints = 0;
			PacketArray.object = 0;
			NetworkState.jump = 0;
			QuestData.total = 0;
			client.buffer = 0;
			KeyCodes.phase = 0;
			BufferEntry.extra = 0;
			QueueBuffer.key = 0;
			WorldData.base = 0;
			TileCache.duration = 0;
			QueueBuffer.number = 0;
			TextDrawer.hold = 0;
			LoginState.extent = 0;
			TileCache.offsetZ = 0;
			TileCache.limit = 0;
			PacketArray.mask = 0;
			TileCache.timer = 0;
			ErrorReporter.joints = 0;
			DisplayData.keep = 0;
			HudState.weight = 0;
			TextLabel.scale = 0;
			TextLabel.value = 0;
			NodeDeque.delta = 0;
			client.anchor = 0;
			JobBuffer.input = 0;
			UiController.phase = 0;
			NpcRegistry.current = 0;
			NetworkState.number = 0;
			DisplayData.jitter = 0;
			KeyboardState.jump = 0;
			TextLabel.total = 0;
			MinimapState.hits = 0;
			NpcRegistry.height = 0;
			InputDispatch.pointer = 0;
			SceneRenderer2.gauge = 0;
			QueryState.gap = 0;
			FileArchive.frame = 0;
			WindowArea.buffer = 0;
			GroundEntity.active = 0;
			PacketBuffer.usage = 0;
			NameBuffer.mode = 0;
			WorldData.height = 0;
			AnimationData.order = 0;
			EntityBase.delta = 0;
			JoinState.volume = 0;
			BufferEntry.gap = 0;
			GraphicsBuffer.current = 0;
			SceneRenderer2.flags = 0;
			LevelEntry.key = 0;
			MinimapState.total = 0;
			FrameDelta.transform = 0;
			WorldData.current = 0;
			UnitState.value = 0;
			TileCache.mark = 0;
			LoginState.jump = 0;
			CursorState.extent = 0;
			QuadAngle.index = 0;
			Region.jump = 0;
			TextDrawer.zone = 0;
			SoundCache.index = 0;
			FrameBuffer.jump = 0;
			BufferEntry.visible = 0;
			JobEntry.zone = 0;
			ErrorReporter.base = 0;
			TextLabel.capacity = 0;
			EnvironmentState.cycle = 0;
			JobEntry.spanY = 0;
			FileArchive.flags = 0;
			QueueBuffer.base = 0;
			CameraEffect.extent = 0;
			client.keep = 0;
			ProjectileState.scale = 0;
			client.spanX = 0;
			TileCache.bound = 0;
			PlayerRegistry.offsetZ = 0;
			KeyAction.width = 0;
			SceneTiles.offsetZ = 0;
			QueryState.hold = 0;
			ChunkCache.item = 0;
			NetworkState.hits = 0;
			NodeDeque.extent = 0;
			NodeList.offsetZ = 0;
			DisplayData.mark = 0;
			TextLabel.index = 0;
			RenderState.offsetY = 0;
			WindowArea.anchor = 0;
			TextDrawer.retry = 0;
			CollisionBuffer.usage = 0;
			AreaState.tick = 0;
			HudState.range = 0;
			TextLabel.height = 0;
			JoinState.duration = 0;
			InfoEntry.value = 0;
			client.next = 0;
			MinimapState.offsetY = 0;
			BoundData.priority = 0;
			QuadAngle.width = 0;
			OverlayState.mode = 0;
			ViewState.offsetZ = 0;
			Region.base = 0;
			GroundEntity.volume = 0;
			ChunkCache.column = 0;
			VertexData.extent = 0;
			JobEntry.cycle = 0;
			NameArray.cycle = 0;
			ItemBag.focus = 0;
			TextLabel.base = 0;
			NetworkState.flags = 0;
			AreaState.number = 0;
			ViewState.depth = 0;
			JoinState.jitter = 0;
			SceneTiles.hits = 0;
			UiComponent.usage = 0;
			UpdateDispatch.item = 0;
			MessageQueue.delta = 0;
			MobEntity.keyState = 0;
			WidgetCache.keep = 0;
			MobEntity.echo = 0;
			TileCache.gap = 0;
			IdTable.quota = 0;
			NetworkState.depth = 0;
			BoundData.keep = 0;
			ChunkCache.weight = 0;
			CollisionBuffer.flags = 0;
			InfoEntry.nodes = 0;
			CollisionBuffer.number = 0;
			UpdateDispatch.slot = 0;
			MinimapState.group = 0;
			SceneRenderer2.width = 0;
			GroundEntity.scale = 0;
			TileCache.wait = 0;
			TextDrawer.event = 0;
			FileArchive.spanX = 0;
			QueueBuffer.phase = 0;
			SceneTiles.usage = 0;
			FileArchive.delta = 0;
			GroundEntity.mark = 0;
			DrawBuffer.value = 0;
			ErrorReporter.offsetZ = 0;
			NetworkState.step = 0;
			RenderState.angle = 0;
			NodeList.step = 0;
			HeightArray.current = 0;
			OverlayState.length = 0;
			NameBuffer.base = 0;
			TextLabel.delta = 0;
			TileCache.offset = 0;
			EntityBase.gauge = 0;
			JobQueue.jump = 0;
			FileArchive.group = 0;
			WindowArea.elapsed = 0;
			EffectController.length = 0;
			ChunkCache.margin = 0;
			ModelCache.quota = 0;
			ObjectBuffer.height = 0;
			ViewState.offsetY = 0;
			TileCache.scale = 0;
			KeyCodes.delta = 0;
			QuadAngle.current = 0;
			DataBuffer.extent = 0;
			CollisionBuffer.rate = 0;
			PlayerRegistry.current = 0;
			NetworkState.usage = 0;
			PacketBuffer.tick = 0;
			TextLabel.offsetZ = 0;
			JobEntry.origin = 0;
			JobEntry.shift = 0;
			TileCache.level = 0;
			ProjectileState.fade = 0;
			AreaState.step = 0;
			HudState.origin = 0;
			DisplayData.shift = 0;
			ItemBag.kernel = 0;
			FileArchive.hits = 0;
			NodeDeque.current = 0;
			BoundData.origin = 0;
			MobEntity.item = 0;
			TextLabel.range = 0;
			NetworkState.index = 0;
			TextDrawer.extra = 0;
			InputDispatch.motion = 0;
			QueueBuffer.index = 0;
			ChunkCache.duration = 0;
			DisplayData.quantity = 0;
			MobEntity.wrap = 0;
			EffectController.key = 0;
			JoinState.cycle = 0;
			JobEntry.event = 0;
			FileArchive.spanY = 0;
			AudioChannel.width = 0;
			NpcRegistry.phase = 0;
			NodeDeque.usage = 0;
			TextLabel.rate = 0;
			JobBuffer.slot = 0;
			ItemBag.query = 0;
			GroundEntity.visible = 0;
			ChunkCache.upper = 0;
			TileCache.anchor = 0;
			HintCursor.bound = 0;
			JoinState.queue = 0;
			NetworkState.kind = 0;
			JobEntry.limit = 0;
			EntityBase.index = 0;
			InfoEntry.width = 0;
			BufferEntry.limit = 0;
			KeyboardState.length = 0;
			HitBar.capacity = 0;
			HitBar.index = 0;
			client.weight = 0;
			ChunkCache.density = 0;
			SceneRenderer2.base = 0;
			NodeDeque.gauge = 0;
			QueryState.volume = 0;
			IdTable.phase = 0;
			AreaState.amount = 0;
			PlayerRegistry.spanY = 0;
			BoundData.elapsed = 0;
			client.volume = 0;
			TextLabel.tick = 0;
			DisplayData.fade = 0;
			HudState.spanX = 0;
			JoinState.keep = 0;
			UnitState.hits = 0;
			JobEntry.units = 0;
			TextDrawer.keep = 0;
			Region.order = 0;
			ErrorReporter.order = 0;
			ChunkCache.buffer = 0;
			ItemBag.zenith = 0;
			ObjectArray.volume = 0;
			BufferEntry.hold = 0;
			TextLabel.current = 0;
			NetworkState.delta = 0;
			UiComponent.phase = 0;
			NodeList.current = 0;
			GameData.width = 0;
			RasterArea.entry = 0;
			GroundEntity.queue = 0;
			client.input = 0;
			TileCache.quantity = 0;
			// Writes through the object that AreaState.context refers to, so that reference must
			// be non-null; a NullPointerException here is caught below and ends the reset.
			AreaState.context.count = 0;
			// Set to true rather than cleared, unlike the fields around it.
			LevelEntry.dirty = true;
			UiComponent.reset((byte) -29);
			// Like LoginState.stream further down, this sets a position on an existing object
			// instead of replacing the object, so any code holding that object sees the change.
			KeyboardState.state.position = 0;
			// Set to -1 rather than 0, as are JobQueue.selected, KeyboardState.target,
			// UserAction.selected and DrawBuffer.selected below.
			PacketBuffer.target = -1;
			QueryState.spanY = 0;
			DrawBuffer.hits = 0;
			Region.delta = 0;
			GroundEntity.event = 0;
			JobQueue.selected = -1;
			RenderState.busy = false;
			KeyboardState.target = -1;
			LoginState.stream.position = 0;
			UserAction.selected = -1;
			MinimapState.frame = 0;
			EnvironmentState.setMapMode(0, 91);
			// Debug builds flip this flag on every reset.
			if (debug)
				NetworkState.inverted = !NetworkState.inverted;

			// Nulls slots 0 to 99, so FileArchive.slots needs at least 100 entries; a shorter
			// array throws ArrayIndexOutOfBoundsException, which is caught and wrapped like any
			// other failure and skips every later step.
			for (int slot = 0; slot < 100; slot++) {
				FileArchive.slots[slot] = null;
			}

			ItemBag.rotation = 0;

			// Start offsets are randomised on every reset.
			ErrorReporter.yawJitter = -60 + (int) (Math.random() * 120D);
			DrawBuffer.selected = -1;
			TextDrawer.elapsed = 0;
			// Each jitter is a fresh Math.random draw cast to int, which truncates toward zero.
			// The yawJitter line above spans -60 + 0..119, so -60 to 59; this one spans -20 +
			// 0..29, so -20 to 9.
			EffectController.pitchJitter = -20 + (int) (30D * Math.random());

			AreaState.height = 0;
			DecoderCache.base = 0;

			// The draw gives 0..19, minus 10 gives -10 to 9, and & 0x7ff keeps the low 11 bits,
			// mapping negatives onto the top of 0..2047: -3 becomes 2045, while 4 stays 4.
			QuadAngle.angleOffset = ((int) (20D * Math.random()) - 10) & 0x7ff;
			// -55 + 0..109 gives -55 to 54.
			KeyAction.zoomJitter = -55 + (int) (Math.random() * 110D);
			HeightArray.base = 0;

			KeyboardState.angle = 0;

			MinimapState.depth = 0;

			CursorState.amount = 0;

			// 0..79 minus 40 gives -40 to 39; the next line gives -50 to 49 the same way from
			// 0..99.
			CameraEffect.offsetJitter = (int) (80D * Math.random()) - 40;
			MinimapState.mapJitter = ((int) (100D * Math.random())) - 50;

			// Clears indices 0 to 2047 of both GameActionHandler.players and SceneTiles.buffers,
			// so each must have at least 2048 entries.
			for (int index = 0; index < 2048; index++) {
				GameActionHandler.players[index] = null;
				SceneTiles.buffers[index] = null;
			}

			int index = 0;
			// EntityTable.npcs must hold at least 16384 entries.
			for (/**/; index < 16384; index++) {
				EntityTable.npcs[index] = null;
			}

			// This must come after the 2048-entry loop, which would otherwise null this slot
			// again. CameraState.localPlayer and the last GameActionHandler.players entry point to
			// the same new object, so a change made through one reference shows through the other.
			CameraState.localPlayer = GameActionHandler.players[2047] = new FrameDelta();
			SoundCache.channels.clear(2);
			CollisionBuffer.registry.clear(2);

			// Nulls every cell of a 4 by 104 by 104 block, 43264 tiles in all, so SceneTiles.tiles
			// must be at least that size in each dimension.
			int plane = 0;
			for (/**/; plane < 4; plane++) {
				for (int x = 0; x < 104; x++) {
					int y = 0;
					for (/**/; y < 104; y++) {
						SceneTiles.tiles[plane][x][y] = null;
					}
				}
			}

			// A new list replaces the old one instead of emptying it, so code still holding the
			// old list keeps its contents.
			MessageQueue.pendingList = new NodeList();

			NpcRegistry.number = 0;
			DataBuffer.quota = 0;

			// Each held id is passed to ResourceSlots.release and then set to -1, so a later reset
			// passes -1 for any id that was not set again in between.
			ResourceSlots.release(-126, UiComponent.primaryId);
			UiComponent.primaryId = -1;
			ResourceSlots.release(-127, ProjectileState.activeId);
			ProjectileState.activeId = -1;
			// This first argument depends on i: 0xffffff9c is -100 as an int, so i = 0 gives -100
			// and i = 5 gives -103.
			ResourceSlots.release(0xffffff9c ^ i, Region.activeId);
			Region.activeId = -1;
			ResourceSlots.release(-80, KeyCodes.activeId);
			KeyCodes.activeId = -1;
			// 0xffffff98 is -104 as an int, so i = 0 gives -104 here.
			ResourceSlots.release(0xffffff98 ^ i, AudioChannel.activeId);
			AudioChannel.activeId = -1;
			ResourceSlots.release(-49, ErrorReporter.activeId);
			ErrorReporter.activeId = -1;
			// The first argument is i - 78, for example -78 when i = 0; PacketArray.activeId is
			// set to -1 a few lines further on, after the assignments that follow.
			ResourceSlots.release(i - 78, PacketArray.activeId);
			UiController.selection = null;
			UiComponent.secondaryId = -1;
			EffectController.width = 3;
			RenderState.busy = false;
			QueueBuffer.rate = 0;
			AreaState.phase = 0;
			PacketArray.activeId = -1;
			GameData.enabled = false;
			WindowArea.shown = false;
			// A new five-int array is created on each call and handed to load together with the
			// other fixed arguments.
			QueueBuffer.designAppearance.load(new int[5], -1, false, 13314, null);

			// Both MenuText.playerOptions and MessageQueue.enabled must have at least 5 entries.
			for (int slot = 0; slot < 5; slot++) {
				MenuText.playerOptions[slot] = null;
				MessageQueue.enabled[slot] = false;
			}

			// Set last, so it becomes true only when every earlier step has finished without an
			// exception.
			JobEntry.ready = true;
		} catch (RuntimeException exception) {
			// Any RuntimeException from the steps above, including a null reference or an
			// out-of-range array index, goes to MapRegionLoader2.wrapException with a label
			// carrying i, and the result is thrown.
			throw MapRegionLoader2.wrapException(exception, "fc.A(" + i + ')');
		}
	}

	/**
	 * Nulls the static references that the static initializer fills, plus a few others; afterwards
	 * these fields read null until something assigns them again. The parameter i is used only in
	 * the i < 18 test and in the error text.
	 */
	public static void clearCaches(int i) {
		try {
			// loadingText and loadingLabel start as the same object, but each is a separate field,
			// so nulling one leaves the other set; both are cleared here.
			loadingText = null;
			headIconsName = null;
			lookupLabel = null;
			gameScreenText = null;
			sceneState = null;
			searchResultIds = null;
			// promptText and promptLabel, and gameScreenLabel and gameScreenText, are likewise
			// pairs that share one object, and every field of each pair gets its own null
			// assignment.
			promptText = null;
			gameScreenLabel = null;
			// After this, cacheBuffer stays null; nothing in this file creates another one.
			cacheBuffer = null;
			if (i < 18)
				gameScreenLabel = null;
			promptLabel = null;
			flags = null;
			loadingLabel = null;
		} catch (RuntimeException exception) {
			// Same wrapping as in resetGameState, with i in the label.
			throw MapRegionLoader2.wrapException(exception, "fc.B(" + i + ')');
		}
	}

     /**
      * Set by the static initializer to the same object as promptText.
      */
     static TextLabel promptLabel;
     static TextLabel loadingLabel;
     /**
      * Set to 0 when the class loads; neither method here changes it.
      */
     static int mouseX;
     static TextLabel lookupLabel;
     private static TextLabel gameScreenLabel;
     /**
      * Starts as 100 zeros from the static initializer; clearCaches sets it to null.
      */
     static int[] searchResultIds;
     static TextLabel gameScreenText;
     static TextLabel headIconsName;
     /**
      * Not assigned by the static initializer, so it starts as null.
      */
     static FileArchive sceneState;
     /**
      * Also not filled in this file; it starts null and clearCaches only sets it to null again.
      */
     static int[] flags;
	
    static {
		// Runs once, when the class is first initialized, before either method can run. Every
		// label here comes from StringTable.create with the same second argument, -10983.
		promptText = StringTable.create("Enter message to send to ", -10983);
        promptLabel = promptText;
		// The result is shared by loadingText and loadingLabel through the next line.
		loadingText = StringTable.create("RuneScape is loading )2 please wait)3)3)3", -10983);
		loadingLabel = loadingText;
		mouseX = 0;
		lookupLabel = StringTable.create("(Udns", -10983);
		// The only SceneRenderer2 this class builds; clearCaches later drops it.
		cacheBuffer = new SceneRenderer2(64);
		// Java fills the new array with zeros.
		searchResultIds = new int[100];
		headIconsName = StringTable.create("headicons_pk", -10983);
		// gameScreenText is then pointed at this same object.
		gameScreenLabel = StringTable.create("Loaded gamescreen", -10983);
		gameScreenText = gameScreenLabel;
    }

}

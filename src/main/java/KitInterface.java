/**
 * Runs a kit-picking screen: build creates the widget tree once, so it must run before populate,
 * update or render. The tree is a left panel holding a horizontally scrolling list of kit items
 * and two panes of 32 colour swatches, plus a root holding the preview arrows. populate fills the
 * list from the offered kits that are available, adds the unlocked timers of PlayerData.current to
 * kitCount and selects the first kit. Each update tick slides the panels by slideOffset, scrolls
 * the list, applies item and swatch clicks, and turns arrow or wheel input into a step of
 * selectedIndex through scrollBy. selectKit turns that index into a preview mesh and label and
 * snapshots the player's world, kit id and revision, which update compares on later ticks to
 * rebuild the preview.
 */
final class KitInterface extends PanelBase {
   static String unlockMessage = "You must have unlocked a Hidden Achievement to wear this kit.";
   static String sellLabel = "Sell";
   static String ratingMessage = "The rating threshold for the <%0> is <%1>.<br>Your rating is<nbsp><%2>; league points won are reduced.";
   static boolean[] kitFlags = new boolean[] {false, true, true, true};
   static String pitchLabel = "my current pitch";
   /**
    * Position among the unlocked timers, kept in 0..kitCount-1 by the wrap in scrollBy; selectKit
    * counts through the unlocked timers to find the one it names.
    */
   private int selectedIndex;
   /**
    * Set in populate to its base argument plus the number of timers that are not locked.
    */
   private int kitCount;
   /**
    * Two panes; swatch clicks in pane 0 set the first colour and clicks in pane 1 set the second.
    */
   private Widget[] palettePanes;
   private Widget previewNextButton;
   private Widget rightButton;
   private Widget leftButton;
   private Widget previewBackButton;
   private Widget listContent;
   private Widget listPane;
   private Widget listArea;
   private Widget leftPanel;
   private Widget root;
   /**
    * Null when selectKit finds no timer for selectedIndex, and drawPreview then skips the model
    * and label.
    */
   private Mesh previewKit;
   private String selectedLabel;
   /**
    * Counts ticks while a list arrow is held so the list moves only on even counts; reset to 0
    * once both arrows are released.
    */
   private int ticks = 0;
   /**
    * These three hold the player's world, kit id and revision as they were when selectKit last
    * ran; update rebuilds the preview as soon as any of them differs.
    */
   private int savedWorld;
   private int savedKitId;
   private int savedRevision;
   /**
    * Reused for every preview: selectKit sets its lighting and adjustments, and drawPreview builds
    * the posed mesh through it.
    */
   private ModelBuilder previewLoader;
   static boolean ready;
   static Sprite sharedState;

   @Override
   final void render(int layer, boolean flag) {
      int guard = Kickabout.loopGuard;
      try {
         super.render(layer, flag);
         // The backdrop extends 8 px beyond the left panel on every side.
         Draw2D.fillRect(this.leftPanel.screenX - 8, this.leftPanel.screenY - 8, this.leftPanel.width + 16, this.leftPanel.height + 16, 65793, 96);

         // A rounded backdrop is drawn under each child of the left panel. Once the children run
         // out, the heading is drawn 16 px above the list pane.
         Widget child = (Widget)this.leftPanel.children.first(layer + 24014);
         do {
            if(null == child) {
               FontSet.plain.drawString(KitLabels.heading, this.listPane.screenX - 26, this.listPane.screenY - 16, 16777215, -1);
               break;
            }
            Draw2D.fillRoundRect(child.screenX, child.screenY, child.width, child.height, 10, 65793, 96);
            child = (Widget)this.leftPanel.children.next(33);
         } while(guard == 0);

         int title = 0;
         do {
            if(title >= 2) {
               // The panel's own widgets are drawn before the clip is set, so only the list items
               // that follow are clipped to the list pane until resetClip.
               this.leftPanel.render(114, false);
               ClipRegion.set(this.listPane.screenX + this.listPane.width, -22914, this.listPane.screenX, this.listPane.height + this.listPane.screenY, this.listPane.screenY);
               break;
            }
            // Each palette title sits 8 px above its pane and 6 px in from its left edge.
            FontSet.plain.drawString(ColourLabels.titles[title], 6 + this.palettePanes[title].screenX, this.palettePanes[title].screenY - 8, 16777215, -1);
            ++title;
         } while(guard == 0);

         ItemEntity item = (ItemEntity)this.listContent.children.first(24009);
         do {
            if(null == item) {
               PanelBase.resetClip(124);
               break;
            }
            item.draw(-24508);
            item = (ItemEntity)this.listContent.children.next(33);
         } while(guard == 0);

         int pane = 0;
         while(true) {
            // state <= -3 holds exactly when pane >= 2 (for pane 2, ~2 is -3), so both palette
            // panes are drawn before the method returns.
            int state = ~pane;
            panes:
            while(true) {
               if(state <= -3) {
                  return;
               }
               ColourSwatch selected = null;
               if(guard != 0) {
                  return;
               }
               // The selected swatch is drawn last so that its highlight stays on top.
               for(ColourSwatch swatch = (ColourSwatch)this.palettePanes[pane].children.first(24009); null != swatch; swatch = (ColourSwatch)this.palettePanes[pane].children.next(33)) {
                  state = swatch.isSelected(false) ? 1 : 0;
                  if(guard != 0) {
                     continue panes;
                  }
                  if(state != 0) {
                     selected = swatch;
                     if(guard == 0) {
                        continue;
                     }
                  }
                  swatch.draw(layer ^ 0xfffffff8);
               }

               if(null != selected) {
                  selected.draw(layer + 8);
               }

               ++pane;
               if(guard != 0) {
                  return;
               }
               break;
            }
         }
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.A(" + layer + ',' + flag + ')');
      }
   }

   @Override
   final void build(int mode) {
      int guard = Kickabout.loopGuard;
      try {
         this.leftPanel = new Widget();
         this.listArea = new Widget();
         Widget palettes = new Widget();
         // setBounds takes width, x, y, height after the flag, as the swatch call below shows: the
         // left panel is 370 by 330 at (16, 80).
         this.leftPanel.setBounds(true, 370, 16, 80, 330);
         this.listArea.setBounds(true, 370, 0, 0, 130);
         // The palette area sits 140 px down in the left panel, under the 130 px list area.
         palettes.setBounds(true, 370, 0, 140, 190);
         this.leftPanel.add((byte)-115, this.listArea);
         this.leftPanel.add((byte)-113, palettes);
         this.listContent = new Widget();
         this.listPane = new Widget();
         this.leftButton = Buttons.arrow(false);
         this.rightButton = Buttons.arrow(true);
         this.leftButton.x = 5;
         this.rightButton.x = this.listArea.width - (this.rightButton.width + 5);
         // Both list arrows are centred vertically in the list area. The right arrow sits 5 px
         // from its right edge.
         this.leftButton.y = this.rightButton.y = (this.listArea.height - this.leftButton.height) >> 1;
         this.listPane.add((byte)-114, this.listContent);
         this.listPane.setBounds(true, 290, 40, 38, 84);
         this.listContent.height = this.listPane.height;
         this.listArea.add((byte)-105, this.listPane);
         this.listArea.add((byte)-115, this.leftButton);
         this.listArea.add((byte)-122, this.rightButton);
         this.palettePanes = new Widget[2];

         int pane = 0;
         int gap;
         columns:
         while(true) {
            if(pane >= 2) {
               // The second pane is moved down by half the palette area's height less 6, that is
               // 95 - 6 = 89 px, so the two panes stack.
               this.palettePanes[1].y += (palettes.height >> 1) - 6;
               this.previewBackButton = Buttons.arrow(false);
               this.previewNextButton = Buttons.arrow(true);
               gap = 5;
               break;
            }
            this.palettePanes[pane] = new Widget();
            gap = 0;
            if(guard != 0) {
               break;
            }

            // Each pane holds 32 swatches in two rows of 16.
            int swatchIndex = gap;
            while(swatchIndex < 32) {
               ColourSwatch swatch = new ColourSwatch(PlayerData.current, pane, swatchIndex);
               // Swatch 17, for example, lands at x 22 and y 22, the second cell of the second
               // row; 16 swatches of 22 px fill 352 of the pane's 354 px.
               swatch.setBounds(true, 22, 22 * (swatchIndex % 16), swatchIndex / 16 * 22, 22);
               this.palettePanes[pane].add((byte)-110, swatch);
               ++swatchIndex;
               if(guard != 0) {
                  continue columns;
               }
               if(guard != 0) {
                  break;
               }
            }

            this.palettePanes[pane].setBounds(true, 354, 8, 40, 58);
            palettes.add((byte)-123, this.palettePanes[pane]);
            ++pane;
         }

         // gap is 5 on leaving the loop, so the back arrow's right edge sits 5 px left of x 532
         // and the next arrow starts 5 px right of it; 532 is the centre drawPreview uses for the
         // model.
         int margin = gap;
         this.previewBackButton.x = -this.previewBackButton.width + (532 - margin);
         this.previewNextButton.x = 532 + margin;
         this.previewNextButton.y = 436;
         this.previewBackButton.y = 436;
         this.root = new Widget();
         this.root.add((byte)-106, this.previewBackButton);
         this.root.add((byte)-105, this.previewNextButton);
         this.root.setBounds(true, 640, 0, 0, 480);
         // Any mode other than -38 starts the hold counter at -25. In Java, -25 % 2 is -1, so a
         // held arrow first moves the list once the count reaches an even value.
         if(mode != -38) {
            this.ticks = -25;
         }

         this.previewLoader = new ModelBuilder(1);
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.E(" + mode + ')');
      }
   }

   @Override
   final boolean handleKey(int key, int check, char typed) {
      try {
         // Keys 96 and 97 step to the previous and next kit.
         if(key == 96) {
            // The check values passed here are below -7, so scrollBy keeps listArea.
            this.scrollBy(-22, -1);
         }

         if(key == 97) {
            this.scrollBy(-87, 1);
         }

         // With a check above -5 the screen is redrawn at once, before the key is passed on to
         // PanelBase.
         if(check > -5) {
            this.render(78, true);
         }

         return super.handleKey(key, -100, typed);
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.G(" + key + ',' + check + ',' + typed + ')');
      }
   }

   public static void releaseStatics(int check) {
      try {
         if(check != 8) {
            sharedState = null;
         }

         // Clears the static text, flags and shared sprite; ready is left as it is.
         unlockMessage = null;
         pitchLabel = null;
         sharedState = null;
         kitFlags = null;
         sellLabel = null;
         ratingMessage = null;
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.J(" + check + ')');
      }
   }

   @Override
   final void drawPreview(boolean flag, int check) {
      try {
         if(check < 99) {
            this.selectedIndex = -111;
         }

         if(null != this.previewKit) {
            // One full turn of the preview every five seconds.
            int angle = ((int)(Clock.millis(75) % 5000L) << 11) / 5000;
            Raster3D.resetCamera();
            Raster3D.setCentre(532 + slideOffset, 410);
            int[] view = Camera.params;
            // The products are shifted right by 16, so view[0] acts as a fixed-point scale on the
            // table values.
            int sinPart = Raster3D.sin[angle] * view[0] >> 16;
            int cosPart = view[0] * Raster3D.cos[angle] >> 16;
            ((Model)this.previewLoader.build(this.previewKit.posed(view[2], view[3], sinPart, view[1], cosPart), false, true, true)).draw(0, angle, 0, 0, 0, 0, 0, 540);
            // The label box is at least 120 px wide and otherwise 30 px wider than the text. It is
            // centred on the same x as the model and follows slideOffset.
            int boxWidth = Math.max(120, UiFonts.bold.stringWidth(this.selectedLabel) + 30);
            Draw2D.fillRoundRect(slideOffset + (532 - (boxWidth >> 1)), 412, boxWidth, 56, 12, 65793, 128);
            UiFonts.bold.drawCentred(this.selectedLabel, 532 + slideOffset, 430, 16777215, -1);
            this.root.render(123, false);
         }
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.C(" + flag + ',' + check + ')');
      }

      // The decorations are drawn after the try block, so they appear even when there is no
      // preview kit.
      HalloweenMenus.shellDecor(this);
      HalloweenKit.draw(this);
   }

   private final void scrollBy(int check, int amount) {
      try {
         int previous = this.selectedIndex;
         this.selectedIndex += amount;
         if(check >= -7) {
            this.listArea = null;
         }

         // The index wraps at both ends. With kitCount 5, stepping forward from 4 gives 5 and then
         // 0, and stepping back from 0 gives 4.
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.kitCount - 1;
         }

         if(this.kitCount <= this.selectedIndex) {
            this.selectedIndex = 0;
         }

         // The preview is rebuilt only when the index really changed. With a single kit any step
         // wraps back to the same index and nothing is rebuilt.
         if(this.selectedIndex != previous) {
            this.selectKit(-3);
         }
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.K(" + check + ',' + amount + ')');
      }
   }

   @Override
   final void update(byte step, boolean active) {
      // When HalloweenKit.update returns true, the rest of this tick is skipped, including
      // scrolling and click handling.
      if(HalloweenKit.update(this, active)) {
         return;
      }

      int guard = Kickabout.loopGuard;
      try {
         super.update((byte)-40, active);
         // The left panel stays 16 px to the right of the root while slideOffset moves both.
         this.leftPanel.x = slideOffset + 16;
         this.leftPanel.tick(0, active);
         this.root.x = slideOffset;
         this.root.tick(0, active);
         int check = 44 / ((38 - step) / 60);
         this.updateScroll(0);

         ItemEntity item = (ItemEntity)this.listContent.children.first(24009);
         int start;
         do {
            if(null == item) {
               start = 0;
               break;
            }
            HalloweenKit.kitUpdate(item, -1, active);
            // start is -1 here, and ~clicked equals -1 only when clicked is 0, so the test fires
            // when the item's select button was clicked this tick.
            start = -1;
            if(guard != 0) {
               break;
            }
            // A clicked item is chosen only if it is neither locked nor equipped.
            if(start != ~item.selectButton.clicked && !item.locked && !item.equipped) {
               HalloweenKit.choose(item.kit.id, (byte)-38);
            }
            item = (ItemEntity)this.listContent.children.next(33);
         } while(guard == 0);

         // After the item loop start is 0, so index walks the swatch panes 0 and 1 and is then
         // reused as the step count for scrollBy.
         int index = start;
         while(true) {
            int limit = 2;
            int bound = index;
            swatches:
            while(true) {
               Widget button;
               // While index is below 2, each pane's swatches are checked for a click, then index
               // moves on and the outer loop resets limit and bound. At index 2 the else branch
               // resets index to 0 and reads the back arrow.
               if(limit > bound) {
                  NodeList children = this.palettePanes[index].children;
                  button = (ColourSwatch)children.first(24009);
                  if(guard == 0) {
                     for(Widget node = button; node != null; node = (ColourSwatch)children.next(33)) {
                        limit = 0;
                        bound = ((ColourSwatch)node).clicked;
                        if(guard != 0) {
                           continue swatches;
                        }
                        if(limit != bound) {
                           if(index == 0) {
                              HalloweenKit.colour1(123, ((ColourSwatch)node).colour);
                              if(guard != 0) {
                                 HalloweenKit.colour2((byte)74, ((ColourSwatch)node).colour);
                              }
                           } else {
                              HalloweenKit.colour2((byte)74, ((ColourSwatch)node).colour);
                           }
                           ClickSound.play((byte)-117);
                        }
                     }
                     ++index;
                     if(guard == 0) {
                        break;
                     }
                     continue;
                  }
               } else {
                  index = 0;
                  button = this.previewBackButton;
               }

               // Back and next in the same tick cancel out to a step of 0. A wheel turn with the
               // mouse above wheelZoneTop adds one more step in its direction.
               if(button.clicked == 1) {
                  --index;
                  ClickSound.play((byte)-99);
               }

               if(this.previewNextButton.clicked == 1) {
                  ++index;
                  ClickSound.play((byte)-116);
               }

               if(Mouse.y < PanelLayout.wheelZoneTop && MouseWheel.delta != 0) {
                  index += MouseWheel.delta < 0 ? -1 : 1;
               }

               if(index != 0) {
                  this.scrollBy(-75, index);
               }

               // The preview is rebuilt only when the player's world, kit id or revision differs
               // from the snapshot taken by the last selectKit.
               if(this.savedWorld == PlayerData.current.world && this.savedKitId == PlayerData.current.kitId && PlayerData.current.revision == this.savedRevision) {
                  return;
               }

               this.selectKit(-3);
               return;
            }
         }
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.D(" + step + ',' + active + ')');
      }
   }

   private final void updateScroll(int released) {
      try {
         // The cooldown counts down once per tick, and each scroll sound sets it to 8, so scroll
         // sounds play at most once every 8 ticks.
         if(ScrollSound.cooldown > 0) {
            --ScrollSound.cooldown;
         }

         boolean moved = false;
         // A held button moves the list on every other tick.
         if(1 == this.leftButton.pressState) {
            // Each move is 16 px, so a held arrow scrolls 16 px every two ticks.
            if(0 == this.ticks % 2) {
               this.listContent.scrollX += 16;
               moved = true;
            }

            if(ScrollSound.cooldown == 0) {
               SoundEffects.play(59, 119);
               ScrollSound.cooldown = 8;
            }

            ++this.ticks;
         }

         if(this.rightButton.pressState == 1) {
            if(this.ticks % 2 == 0) {
               this.listContent.scrollX -= 16;
               moved = true;
            }

            if(ScrollSound.cooldown == 0) {
               SoundEffects.play(60, 33);
               ScrollSound.cooldown = 8;
            }

            ++this.ticks;
         }

         int wheel;
         // The wheel scrolls only while the list area is hovered, by 16 px per unit of delta. It
         // uses the same two sounds as the arrows.
         if(0 != (wheel = MouseWheel.delta) && this.listArea.hovered) {
            this.listContent.scrollX -= 16 * wheel;
            moved = true;
            if(0 == ScrollSound.cooldown) {
               SoundEffects.play(wheel <= 0 ? 59 : 60, -125);
               ScrollSound.cooldown = 8;
            }
         }

         // atStart holds when scrollX + x >= 0, and atEnd when the content has been moved left by
         // at least marginX + width - paneWidth. Both are measured after this tick's move.
         boolean atStart = -(this.listContent.scrollX + this.listContent.x) <= 0;
         boolean atEnd = this.listContent.marginX + (this.listContent.width - this.listPane.width) <= -(this.listContent.x + this.listContent.scrollX);
         this.leftButton.enabled = !atStart;
         // The counter resets only when both arrows are released, given released is 0.
         if(this.leftButton.pressState == released && 0 == this.rightButton.pressState) {
            this.ticks = 0;
         }

         this.rightButton.enabled = !atEnd;
         if(!moved) {
            return;
         }

         // A move past either end is pulled back in the same tick. For example, with width 500,
         // list pane 290, marginX 0 and x 0, scrollX is kept between 0 and -210. The end clamp is
         // applied last, so it wins when both hold.
         if(atStart) {
            this.listContent.scrollX = -this.listContent.x;
         }

         if(!atEnd) {
            return;
         }

         this.listContent.scrollX = -this.listContent.x - (this.listContent.marginX + this.listContent.width - this.listPane.width);
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.H(" + released + ')');
      }
   }

   private final void selectKit(int mode) {
      int guard = Kickabout.loopGuard;
      try {
         if(mode != -3) {
            kitFlags = null;
         }

         int remaining = this.selectedIndex;
         TournamentTimer chosen = null;

         // Only the first nine entries of timerOrder are searched. remaining counts down only on
         // unlocked timers, so index 2 with slots unlocked, locked, unlocked, unlocked picks the
         // fourth slot.
         for(int slot = 0; slot < 9; ++slot) {
            TournamentTimer entry = PlayerData.current.timers[PlayerData.current.timerOrder[slot]];
            // With mode -3, mode ^ 3 is -2, the same argument populate passes when it counts
            // unlocked timers.
            if(!entry.isLocked(mode ^ 3)) {
               if(remaining == 0) {
                  chosen = entry;
                  break;
               }

               --remaining;
            }
         }

         if(null != chosen) {
            // The variant form is requested only if the timer has a variant, given detail is not
            // set low, and the feature flag is on.
            this.previewKit = KitMeshes.build(109, PlayerData.current.revision, PlayerData.current.kitId, chosen, PlayerData.current.world, chosen.hasVariant((byte)-107, !Preferences.lowDetail(-1)) && Features.enabled((byte)110));
            // The label numbers kits from 1, so index 2 shows as "3: " followed by the timer's
            // name.
            this.selectedLabel = 1 + this.selectedIndex + ": " + chosen.getName(100);
            this.savedKitId = PlayerData.current.kitId;
            this.savedWorld = PlayerData.current.world;
            this.savedRevision = PlayerData.current.revision;
            // Lighting comes from the style table row for the timer's type. Type 2 gets a second
            // adjustment after the common one.
            this.previewLoader.setLighting(KitStyles.params[chosen.type][3], (byte)-107);
            this.previewLoader.adjust(30, -81);
            if(chosen.type != 2) {
               return;
            }

            this.previewLoader.adjust(10, mode - 36);
            if(guard == 0) {
               return;
            }
         }

         // Reached when the index is past the last unlocked timer among the nine slots, so
         // drawPreview shows no model.
         this.previewKit = null;
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.DA(" + mode + ')');
      }
   }

   @Override
   final void populate(int base, int mode, boolean visible) {
      // The Halloween state is reset before the list is rebuilt.
      HalloweenKit.reset();
      int guard = Kickabout.loopGuard;
      try {
         super.populate(0, mode, visible);
         // Both start one screen width (640) to the right. update then places them by slideOffset,
         // with the left panel kept 16 px in from the root.
         this.leftPanel.x = 656;
         this.leftPanel.tick(0, false);
         this.root.x = 640;
         this.root.tick(base, false);
         NodeList items = new NodeList();
         KitOption[] options = KitCatalogue.offered;
         int index = 0;
         int offset;
         while(true) {
            if(options.length <= index) {
               this.listContent.children = items;
               offset = 5;
               break;
            }

            KitOption option = options[index];
            // An option gets a list entry only when isAvailable accepts the player's unlocks and
            // the global unlock flags.
            offset = option.isAvailable(PlayerData.current.unlocks, base + 109, UnlockState.flags) ? 1 : 0;
            if(guard != 0) {
               break;
            }

            if(offset != 0) {
               items.add(new ItemEntity(PlayerData.current, option), 3);
               if(guard != 0) {
                  break;
               }
            }

            ++index;
         }

         // Lay the kit entries out side by side, 12 pixels apart.
         int x = offset;
         Widget entry = (Widget)this.listContent.children.first(24009);
         do {
            if(null == entry) {
               this.listContent.x = 0;
               // kitCount starts from base and then gains one for each unlocked timer. It counts
               // timers, not list entries.
               this.kitCount = base;
               // The width ends 10 px past the last entry's right edge. With two 100 px entries, x
               // runs 5, 117, 229, and the width is 229 - 12 + 10 = 227. An empty list gives 3.
               this.listContent.width = x - 12 + 10;
               break;
            }

            entry.height = this.listContent.height;
            entry.x = x;
            entry.y = 0;
            x += 12 + entry.width;
            entry = (Widget)this.listContent.children.next(33);
         } while(guard == 0);

         TournamentTimer[] timers = PlayerData.current.timers;
         for(int slot = 0; slot < timers.length; ++slot) {
            TournamentTimer timer = timers[slot];
            if(guard != 0) {
               return;
            }

            if(!timer.isLocked(-2)) {
               ++this.kitCount;
            }
         }

         // Each populate starts at the first unlocked kit and builds its preview at once.
         this.selectedIndex = 0;
         this.selectKit(-3);
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.B(" + base + ',' + mode + ',' + visible + ')');
      }
   }

   static final boolean loadKit(int check, int track) {
      try {
         // A track already marked loaded returns true without touching the sound channel.
         if(MusicTracks.loaded[track]) {
            return true;
         }

         if(check <= 100) {
            loadKit(98, 120);
         }

         // A failed load pauses model loading and returns false without marking the track. A later
         // call tries again, and after a success the flag makes later calls return at once.
         if(!SoundSystem.player.channels[0].load(1, 176400, MusicArchives.index, SampleArchives.data, TrackIds.ids[track])) {
            ModelBuilder.pauseLoading((byte)113);
            return false;
         }

         MusicTracks.loaded[track] = true;
         return true;
      } catch(RuntimeException e) {
         throw ErrorReporter.wrap(e, "ja.I(" + check + ',' + track + ')');
      }
   }
}

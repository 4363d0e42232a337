/*
 * Service-account menu built from two ListPanels: serviceList holds five fixed entries, and
 * orderList is rebuilt from server results by showOrderList. onResult serves both panels and
 * either enqueues a DataRecord request on the scene's onlineChannel or fills the shared
 * commentForm and puts it on the display. Each result is a delimited string read with
 * StringUtil.getField: field 1 equal to errdesc marks an error whose message is field 2; otherwise
 * field 2 is the entry's label and field 3 extra text shown in the confirmation dialog.
 */
package unnamed;

public final class ServiceOrderScreen implements Callback
{
	private ListPanel serviceList;
	private String[] menuItems;
	private MenuCommand openButton;
	private MenuCommand backButton;
	private MenuCommand enableButton;
	private MenuCommand cancelButton;
	private ListPanel orderList;
	private boolean refreshPending;

	/**
	 * Every call sets refreshPending to true, whatever the argument; showOrderList is where it is
	 * cleared.
	 */
	public final void markDirty(boolean dirty)
	{
		this.refreshPending = true;
	}

	public final ListPanel getOrderList()
	{
		return this.orderList;
	}

	public ServiceOrderScreen()
	{
		// The height leaves room for the header and footer images, so Resources must have loaded
		// them before this constructor runs; orderList takes the full screen.
		this.serviceList = new ListPanel(0, 0, MusicAppState.screenWidth,
				MusicAppState.screenHeight - Resources.headerImage.getHeight()
						- Resources.footerImage.getHeight(), false);
		this.menuItems = new String[] { "\u53d8\u66f4\u8ba2\u8d2d\u670d\u52a1", "\u53d8\u66f4\u70ab\u94c3\u670d\u52a1",
				"\u4fee\u6539\u6635\u79f0", "\u6211\u7684\u6536\u85cf", "\u5728\u7ebf\u64ad\u653e\u5217\u8868" };
		this.openButton = new MenuCommand(1, "\u6253\u5f00");
		this.backButton = new MenuCommand(1, "\u8fd4\u56de");
		this.enableButton = new MenuCommand(1, "\u5f00\u901a\u70ab\u94c3\u670d\u52a1");
		this.cancelButton = new MenuCommand(1, "\u6ce8\u9500\u70ab\u94c3\u670d\u52a1");
		this.orderList = new ListPanel(0, 0, MusicAppState.screenWidth,
				MusicAppState.screenHeight, true);
		// onResult later compares getSubText() of the selected item with these same literals, so
		// each label also serves as the entry's action key.
		for (int i = 0; i < this.menuItems.length; i++)
		{
			ListItem listItem = new ListItem(Resources.itemIcon, this.menuItems[i], null);
			this.serviceList.addItem(listItem);
		}
		this.serviceList.addMenuItem(this.openButton);
		this.serviceList.addMenuItemAt(this.backButton);
		this.serviceList.setListener(this);
		this.serviceList.setCallback(MusicAppState.currentView);
		this.orderList.setListener(this);
		this.orderList.setCallback(MusicAppState.currentView);
	}

	public final BaseScreen getServiceList()
	{
		return this.serviceList;
	}

	public final void showOrderList(SelectableList results)
	{
		// Items and menu are cleared first so repeated calls rebuild the list rather than append
		// to it.
		this.orderList.clearItems();
		this.orderList.clearMenu();
		this.orderList.setTitle("\u53d8\u66f4\u8ba2\u8d2d\u670d\u52a1");
		new ListItem();
		for (int i = 0; i < results.size(); i++)
		{
			DebugLog.log(results.get(i).toString());
			// An error record stops the build at once with an alert; the items added so far stay,
			// but the menu is not added and orderList is not pushed.
			if (StringUtil.getField(results.get(i).toString(), 1).equals(
					"errdesc"))
			{
				MusicAppState.currentScene.showAlert(StringUtil.getField(results.get(i).toString(), 2));
				return;
			}
			ListItem listItem;
			// field 4 is "0" when the service is not subscribed
			if (StringUtil.getField(results.get(i).toString(), 4).equals("0"))
			{
				// The raw record is passed to the item, and onResult later reads fields back from
				// getTag() of the selected item.
				listItem = new ListItem(StringUtil.getField(results.get(i).toString(), 2), "\u672a\u8ba2\u8d2d", results.get(i).toString(), MusicAppState.screenWidth / 2);
			}
			else
			{
				listItem = new ListItem(StringUtil.getField(results.get(i).toString(), 2), "\u5df2\u8ba2\u8d2d", results.get(i).toString(), MusicAppState.screenWidth / 2);
			}
			this.orderList.addItem(listItem);
		}
		this.orderList.addMenuItem(this.openButton);
		this.orderList.addMenuItemAt(this.backButton);
		// Placing the panel one screen-width to the right and sliding it to 0,0 makes it arrive
		// from the right edge.
		this.orderList.setX(MusicAppState.screenWidth);
		this.orderList.slideTo(0, 0, "arrive");
		if (this.refreshPending)
		{
			this.refreshPending = false;
		}
		MusicAppState.currentView.push(this.orderList);
	}

	public final void onResult(MenuCommand menuCommand, BaseScreen source,
			CanvasItem item)
	{
		// The selection is always read from serviceList, even for events from orderList, which
		// read their own selection further down.
		ListItem selectedItem = (ListItem) this.serviceList.getSelectedItem();
		if (menuCommand == this.backButton)
		{
			// Back from orderList just pops it; from serviceList it pops with flag false and
			// pushes the playback screen.
			if (source == this.orderList)
			{
				MusicAppState.currentView.pop();
			}else{
				MusicAppState.renderWithRotation(MusicAppState.currentView.pop(), false);
				MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);

			}
			return;
		}
		// change swaps the serviceList soft keys: the entry labelled menuItems[1] gets enable,
		// cancel and back, every other entry gets open and back.
		if (menuCommand.getText().equals("change"))
		{
			if (selectedItem == null)
			{
				return;
			}
			if (selectedItem.getSubText().equals("\u53d8\u66f4\u70ab\u94c3\u670d\u52a1"))
			{
				this.serviceList.clearMenu();
				this.serviceList.addMenuItem(this.enableButton);
				this.serviceList.addMenuItem(this.cancelButton);
				this.serviceList.addMenuItemAt(this.backButton);
			}
			else
			{
				this.serviceList.clearMenu();
				this.serviceList.addMenuItem(this.openButton);
				this.serviceList.addMenuItemAt(this.backButton);
			}
			return;
		}
		if (menuCommand == this.enableButton)
		{
			if (selectedItem == null)
			{
				return;
			}
			// Only queues request type 22 and raises isRingtoneMode before returning.
			DataRecord request = new DataRecord(
					"http://music-portal.example/help/?class=4",
					(byte)22, null, 1);
			MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
			MusicAppState.currentScene.onlineChannel.isRingtoneMode = true;
			return;
		}
		if (menuCommand == this.cancelButton)
		{
			if (selectedItem == null)
			{
				return;
			}
			// The shared form is emptied and its back command replaced by yes and no, giving a
			// confirmation dialog.
			MusicAppState.currentScene.commentForm.deleteAll();
			MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
			MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.yesCommand);
			MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.noCommand);
			MusicAppState.currentScene.commentForm.setTitle("\u6ce8\u9500\u70ab\u94c3\u670d\u52a1");
			MusicAppState.currentScene.commentForm.append("\u786e\u8ba4\u53d8\u66f4\u6b64\u670d\u52a1\uff1f");
			MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
			return;
		}
		if ((menuCommand == this.openButton)
				|| (menuCommand.getText().equals("select")))
		{
			if (source == this.orderList)
			{
				// At least one entry is needed, since the selected item's tag is parsed next.
				if (this.orderList.getListView().getCount() > 0)
				{
					MusicAppState.currentScene.commentForm.deleteAll();
					MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
					MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.yesCommand);
					MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.noCommand);
					// Field 4 of the tag picks the dialog: 0 builds one showing fields 2 and 3,
					// anything else one showing field 2 only.
					if (StringUtil.getField(((ListItem)this.orderList.getSelectedItem()).getTag().toString(), 4).equals("0"))
					{
						MusicAppState.currentScene.commentForm.setTitle("\u8ba2\u8d2d\u670d\u52a1");
						MusicAppState.currentScene.commentForm.append("\u60a8\u8981\u8ba2\u8d2d\u7684\u4e1a\u52a1\u662f\uff1a" + StringUtil.getField(((ListItem)this.orderList.getSelectedItem()).getTag().toString(), 2));
						MusicAppState.currentScene.commentForm.append("\n");
						MusicAppState.currentScene.commentForm.append(StringUtil.getField(((ListItem)this.orderList.getSelectedItem()).getTag().toString(), 3));
						MusicAppState.currentScene.commentForm.append("\n");
						MusicAppState.currentScene.commentForm.append("\u662f\u5426\u786e\u8ba4\u8ba2\u8d2d\u8be5\u4e1a\u52a1\uff01");
					}
					else
					{
						MusicAppState.currentScene.commentForm.setTitle("\u9000\u8ba2\u670d\u52a1");
						MusicAppState.currentScene.commentForm.append("\u60a8\u8981\u9000\u8ba2\u7684\u4e1a\u52a1\u662f\uff1a" + StringUtil.getField(((ListItem)this.orderList.getSelectedItem()).getTag().toString(), 2));
						MusicAppState.currentScene.commentForm.append("\n");
						MusicAppState.currentScene.commentForm.append("\u662f\u5426\u786e\u8ba4\u8ba2\u8d2d\u8be5\u4e1a\u52a1\uff01");
					}
					MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
				}
			}
			else
			{
				if (selectedItem == null) return;
				// Entries 0, 3 and 4 enqueue request types 8, 15 and 17, and entry 2 opens the
				// form below; entry 1 has no branch here and acts only through enableButton and
				// cancelButton.
				if (selectedItem.getSubText().equals("\u53d8\u66f4\u8ba2\u8d2d\u670d\u52a1"))
				{
					DataRecord request = new DataRecord("http://music-portal.example/getproductinfo/", (byte)8, null, 1);
					MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
				}
				else if (selectedItem.getSubText().equals("\u4fee\u6539\u6635\u79f0"))
				{
					MusicAppState.currentScene.commentForm.deleteAll();
					// A fresh Form replaces the shared one, so the scene must be set again as its
					// command listener before commands are added.
					MusicAppState.currentScene.commentForm = new javax.microedition.lcdui.Form("");
					MusicAppState.currentScene.commentForm.setCommandListener(MusicAppState.currentScene);
					MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
					MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.confirmCommand);
					MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.backCommand);
					MusicAppState.currentScene.commentForm.setTitle("\u4fee\u6539\u6635\u79f0");
					MusicAppState.currentScene.nameField.setString(MusicAppState.currentScene.upgradeInfo.getNickname());
					// TextField.setMaxSize truncates a longer nickname to 20 characters.
					MusicAppState.currentScene.nameField.setMaxSize(20);
					MusicAppState.currentScene.commentForm.append(MusicAppState.currentScene.nameField);
					MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
				}
				else if (selectedItem.getSubText().equals("\u6211\u7684\u6536\u85cf"))
				{
					DataRecord request = new DataRecord("http://music-portal.example/qrycollect/", (byte)15, null, 1);
					MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
				}
				else if (selectedItem.getSubText().equals("\u5728\u7ebf\u64ad\u653e\u5217\u8868"))
				{
					DataRecord request = new DataRecord("http://music-portal.example/qryplaylist/", (byte)17, null, 1);
					MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
				}
			}
		}
	}
}

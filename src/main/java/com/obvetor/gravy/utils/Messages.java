/*
 * Loads the plugin's chat messages from the lang config's Messages section into memory, writing
 * built-in defaults for any key the file lacks, and serves them to players or callers. The
 * constructor builds the default table first, because both setup and loadMsgs read it; loadMsgs
 * can be called again later to reload. Each message is a list of lines. The display methods send
 * lines to a player through the plugin's chat utility, while getMsg, getPopulatedMsg and
 * listToString return colour-translated text instead. Callers substitute literal placeholder keys
 * through an options map; every line also passes through the plugin's PlaceholderAPI hook.
 */
package com.obvetor.gravy.utils;

import com.obvetor.gravy.Core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Messages {
    private Core plugin;
    /**
     * Current messages keyed by their name under Messages, each a list of raw lines still holding
     * '&' colour codes and placeholders; cleared and rebuilt by each loadMsgs call.
     */
    private HashMap<String, List<String>> msgs;
    /**
     * Built-in fallback for each message key; the same list objects are put into msgs when a key
     * is missing from the file.
     */
    private HashMap<String, List<String>> defaultMsgs;

    public Messages(Core plugin) {
        this.plugin = plugin;
        this.msgs = new HashMap<>();
        this.defaultMsgs = getDefaultMessages();
        loadMsgs();
    }

    /**
     * Order matters: setup first creates and saves a Messages section filled with defaults if none
     * exists, then msgs is refilled from the file, and finally any default key still missing is
     * added both in memory and to the file, with a console line for each. The lang file is saved
     * at the end of every call, even when nothing was added. Keys in the file that have no default
     * are kept as they are.
     */
    public void loadMsgs() {
        setup();
        msgs.clear();
        if (this.plugin.getCfgm().getLangCfg().getConfigurationSection("Messages") != null) {
            for (String msgName : this.plugin.getCfgm().getLangCfg().getConfigurationSection("Messages").getKeys(false)) {
                // A key that holds a single string rather than a list is read as a one-line message.
                List<String> Msgs = this.plugin.getCfgm().getLangCfg().get("Messages." + msgName) instanceof String
                        ? new ArrayList<>(Collections.singletonList(this.plugin.getCfgm().getLangCfg().getString("Messages." + msgName)))
                        : this.plugin.getCfgm().getLangCfg().getStringList("Messages." + msgName);
                msgs.put(msgName, Msgs);
            }
        }

        // Merging per key means a partly edited or older lang file keeps its custom text while
        // gaining only the entries it lacks.
        for (Map.Entry<String, List<String>> option : defaultMsgs.entrySet()) {
            String key = option.getKey();
            List<String> value = option.getValue();
            if (!msgs.containsKey(key)) {
                msgs.put(key, value);
                this.plugin.getCfgm().getLangCfg().set("Messages." + key, value);
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + this.plugin.getDescription().getName() + " " + this.plugin.getDescription().getVersion() + "]" + ChatColor.YELLOW + "[+]" + key + ChatColor.RESET + " added to lang.yml");
            }
        }
        this.plugin.getCfgm().saveLang();
    }


    /**
     * Builds a fresh table of every built-in message on each call. Most entries are one line;
     * multi-line entries such as grave_expiring_msg are sent as separate chat lines. Tokens such
     * as %%world%% or %%time%% are left in place for callers to replace through an options map.
     */
    private HashMap<String, List<String>> getDefaultMessages() {
        HashMap<String, List<String>> tempMsgs = new HashMap<>();

        String msgKey = "list_graves_msg";
        List<String> msgList = new ArrayList<>(Collections.singletonList("[★] Grave in [&7%%world%%&r] at [&4%%xpos%%&r][&a%%ypos%%&r][&9%%zpos%%&r] time left [&d%%time%%&r]"));

        String msgKey1 = "graves_not_found_msg";
        List<String> msgList1 = new ArrayList<>(Collections.singletonList("&4[✖] No Graves Found!"));

        String msgKey2 = "player_not_found_msg";
        List<String> msgList2 = new ArrayList<>(Collections.singletonList("&4[✖] Player doesn''t exist or Offline!"));

        String msgKey3 = "invalid_world_msg";
        List<String> msgList3 = new ArrayList<>(Collections.singletonList("&4[✖] World [%%world%%] does not exist!"));

        String msgKey4 = "world_disabled_msg";
        List<String> msgList4 = new ArrayList<>(Collections.singletonList("&e[¡] &rWorld &e[%%world%%] &rhas been &4disabled!"));

        String msgKey5 = "world_already_disabled_msg";
        List<String> msgList5 = new ArrayList<>(Collections.singletonList("&e[¡] &rWorld &e[%%world%%] &ris already &4disabled!"));

        String msgKey6 = "world_enable_msg";
        List<String> msgList6 = new ArrayList<>(Collections.singletonList("&e[¡] &rWorld &e[%%world%%] &rhas been &2enabled!"));

        String msgKey7 = "world_already_enabled_msg";
        List<String> msgList7 = new ArrayList<>(Collections.singletonList("&e[¡] &rWorld &e[%%world%%] &ris already &2enabled!"));

        String msgKey8 = "breaking_grave_msg";
        List<String> msgList8 = new ArrayList<>(Collections.singletonList("&e[¡] &rYou've broken a grave!"));

        String msgKey9 = "protected_grave_msg";
        List<String> msgList9 = new ArrayList<>(Collections.singletonList("[☠] A Powerful Spirit is guarding this grave!"));

        String msgKey10 = "grave_right_click_msg";
        List<String> msgList10 = new ArrayList<>(Arrays.asList("&rGrave Owner : &2%%grave_owner%%", "&rTime Left : &5%%time%%"));

        String msgKey11 = "teleport_to_grave_msg";
        List<String> msgList11 = new ArrayList<>(Collections.singletonList("&2[✔] You've been teleported to your grave location!"));

        String msgKey12 = "dimension_teleport_warning_msg";
        List<String> msgList12 = new ArrayList<>(Collections.singletonList("&e[¡] &rYou can only teleport to graves in the same dimension!"));

        String msgKey13 = "grave_expiring_msg";
        List<String> msgList13 = new ArrayList<>(Arrays.asList("&e[¡] &rYour grave at :", "[&4%%xpos%%&r][&a%%ypos%%&r][&9%%zpos%%&r][%%world%%]", "&4expires &rin [&d%%time%%&r]"));

        String msgKey14 = "expired_grave_msg";
        List<String> msgList14 = new ArrayList<>(Arrays.asList("&e[¡] &rYour grave at :", "[&4%%xpos%%&r][&a%%ypos%%&r][&9%%zpos%%&r][%%world%%]", "&rhas &4expired!"));

        String msgKey15 = "token_lore";
        List<String> msgList15 = new ArrayList<>(Arrays.asList("", "This item will be consumed",  "if the player die", "in order to spawn a grave", "containing all the player items."));

        String msgKey16 = "token_item_name";
        List<String> msgList16 = new ArrayList<>(Collections.singletonList("&r[&7&lGravy &6&lToken&r]"));

        String msgKey18 = "inventory_full_msg";
        List<String> msgList18 = new ArrayList<>(Collections.singletonList("&4[✖] Inventory Full!"));

        String msgKey19 = "token_consumed_msg";
        // The default consumed-token text copies the default token name when the table is built,
        // so a token_item_name edited in the lang file does not change this default.
        List<String> msgList19 = new ArrayList<>(Collections.singletonList("&e[¡] &rx1 " + msgList16.get(0) + " has been consumed!"));

        String msgKey20 = "chat_prefix";
        List<String> msgList20 = new ArrayList<>(Collections.singletonList("&7[GR]&r"));

        String msgKey21 = "update_available_msg";
        // This entry uses single-percent markers (%version%, %url%), unlike the double-percent
        // markers in the other entries, so callers must pass keys in that form.
        List<String> msgList21 = new ArrayList<>(Arrays.asList("&e[¡] &rA new update for Gravy[&e%version%&r]","        is available at:","        [&e%url%&r]"));

        String msgKey22 = "recover_gui_grave_lore";
        List<String> msgList22 = new ArrayList<>(Arrays.asList("","[&4x&r][%%xpos%%]","[&2y&r][%%ypos%%]","[&9z&r][%%zpos%%]","[world][%%world%%]","[&5timer&r][%%time%%]"));

        String msgKey23 = "recover_gui_grave_name";
        List<String> msgList23 = new ArrayList<>(Collections.singletonList("&4Death Point"));

        String msgKey24 = "vault_no_account_msg";
        List<String> msgList24 = new ArrayList<>(Collections.singletonList("&e[¡] &rNo Account found for player [&4%%player%%&r]"));

        String msgKey25 = "vault_error_msg";
        List<String> msgList25 = new ArrayList<>(Arrays.asList("&4[✖] An error occured!:","&r[&e%%error%%&r]"));

        String msgKey26 = "vault_grave_cost_subtracted_msg";
        List<String> msgList26 = new ArrayList<>(Collections.singletonList("&e[¡]&r[&4%%amount%%&r] removed! and now have [&2%%balance%%&r]"));

        String msgKey27 = "vault_not_enough_funds_msg";
        List<String> msgList27 = new ArrayList<>(Arrays.asList("&e[¡] can't spawn grave!:","-&r[&2%%amount%%&r] required! you have [&4%%balance%%&r]"));



        tempMsgs.put(msgKey, msgList);
        tempMsgs.put(msgKey1, msgList1);
        tempMsgs.put(msgKey2, msgList2);
        tempMsgs.put(msgKey3, msgList3);
        tempMsgs.put(msgKey4, msgList4);
        tempMsgs.put(msgKey5, msgList5);
        tempMsgs.put(msgKey6, msgList6);
        tempMsgs.put(msgKey7, msgList7);
        tempMsgs.put(msgKey8, msgList8);
        tempMsgs.put(msgKey9, msgList9);
        tempMsgs.put(msgKey10, msgList10);
        tempMsgs.put(msgKey11, msgList11);
        tempMsgs.put(msgKey12, msgList12);
        tempMsgs.put(msgKey13, msgList13);
        tempMsgs.put(msgKey14, msgList14);
        tempMsgs.put(msgKey15, msgList15);
        tempMsgs.put(msgKey16, msgList16);
        tempMsgs.put(msgKey18, msgList18);
        tempMsgs.put(msgKey19, msgList19);
        tempMsgs.put(msgKey20, msgList20);
        tempMsgs.put(msgKey21, msgList21);
        tempMsgs.put(msgKey22, msgList22);
        tempMsgs.put(msgKey23, msgList23);
        tempMsgs.put(msgKey24, msgList24);
        tempMsgs.put(msgKey25, msgList25);
        tempMsgs.put(msgKey26, msgList26);
        tempMsgs.put(msgKey27, msgList27);

        return tempMsgs;
    }

    /**
     * Runs only when the lang config has no Messages section at all, as on a first run; it writes
     * every default, logs each key, and saves once after the loop. When the section already exists
     * this does nothing, and loadMsgs handles missing keys one by one.
     */
    private void setup() {
        if (this.plugin.getCfgm().getLangCfg().getConfigurationSection("Messages") == null) {
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + this.plugin.getDescription().getName() + " " + this.plugin.getDescription().getVersion() + "]" + ChatColor.YELLOW + "Generating lang.yml File :");
            this.plugin.getCfgm().getLangCfg().createSection("Messages");
            for (Map.Entry<String, List<String>> entryOptions : defaultMsgs.entrySet()) {
                String index = entryOptions.getKey();
                List<String> msgs = entryOptions.getValue();
                this.plugin.getCfgm().getLangCfg().set("Messages." + index, msgs);
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + this.plugin.getDescription().getName() + " " + this.plugin.getDescription().getVersion() + "]" + ChatColor.YELLOW + "[+]" + index + ChatColor.RESET + " added to lang.yml");
            }
            this.plugin.getCfgm().saveLang();
        }
    }

    /**
     * A null player makes this return silently. An unknown key sends nothing to the player and
     * logs a console warning instead. When enable_chat_prefix is true, only the first line gets
     * the first line of chat_prefix in front, so a three-line message shows the prefix once. No
     * options substitution happens here.
     */
    public void display(String key, Player player) {
        if (player != null) {
            if (msgs.containsKey(key)) {
                int index = 0;
                for (String msg : msgs.get(key)) {
                    if (this.plugin.getConfig().getBoolean("enable_chat_prefix")&& index ==0){
                        // chat_prefix is present in msgs after loadMsgs, because the defaults
                        // merge adds it if the file lacks it.
                        msg =this.msgs.get("chat_prefix").get(0) + msg;
                    }
                    msg = this.plugin.setPlaceholderAPI(msg, player);
                    this.plugin.getChatUtil().sendMessage(player, msg);
                    index++;
                }
            } else {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.RED + " '" + key + "' Is Missing from lang.yml!");
            }
        }
    }

    /**
     * Same flow as the two-argument display, but each options key is first replaced literally with
     * its value in every line. Example: options {"%%world%%" -> "world_nether"} turns the default
     * invalid_world_msg into "&4[✖] World [world_nether] does not exist!", and with the prefix on
     * it becomes "&7[GR]&r&4[✖] World [world_nether] does not exist!".
     */
    public void display(String key, Player player, HashMap<String, String> options) {
        if (player != null) {
            if (this.msgs.containsKey(key)) {
                List<String> output = new ArrayList<>();
                int index = 0;
                for (String msg : this.msgs.get(key)) {
                    for (Map.Entry<String, String> option : options.entrySet()) {
                        String oKey = option.getKey();
                        String oVal = option.getValue();
                        if (msg.contains(oKey)) {
                            msg = msg.replace(oKey, oVal);
                        }
                    }
                    // The prefix is added after substitution, so placeholder keys inside the
                    // prefix text are never replaced by options.
                    if (this.plugin.getConfig().getBoolean("enable_chat_prefix") && index == 0) {
                        msg = this.msgs.get("chat_prefix").get(0) + msg;
                    }
                    index++;
                    output.add(msg);
                }
                // Every line is built before any is sent, and then each one goes through the
                // PlaceholderAPI hook just before sending.
                for (String msg : output) {
                    msg = this.plugin.setPlaceholderAPI(msg, player);
                    this.plugin.getChatUtil().sendMessage(player, msg);
                }
            } else {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.RED + " '" + key + "' Is Missing from lang.yml!");
            }
        }
    }

    /**
     * Returns a new list with each line passed through the PlaceholderAPI hook for the given
     * player and then '&' colour codes translated. No chat prefix is added. An unknown key logs a
     * console warning and returns an empty list, never null.
     */
    public  List<String> getMsg(String key, Player player) {
        List<String> m = new ArrayList<>();
        if (this.msgs.containsKey(key)) {
            for (String msg : this.msgs.get(key)) {
                msg = this.plugin.setPlaceholderAPI(msg, player);
                m.add(ChatColor.translateAlternateColorCodes('&', msg));
            }
            return m;
        }else{
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.RED + " '" + key + "' Is Missing from lang.yml!");
        }
        return m;
    }
    /**
     * Like the player variant but with no PlaceholderAPI step, for text that has no player
     * context, such as item names and lore; an unknown key again gives an empty list.
     */
    public  List<String> getMsg(String key) {
        List<String> m = new ArrayList<>();
        if (this.msgs.containsKey(key)) {
            for (String msg : this.msgs.get(key)) {
                m.add(ChatColor.translateAlternateColorCodes('&', msg));
            }
            return m;
        }else{
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.RED + " '" + key + "' Is Missing from lang.yml!");
        }
        return m;
    }
    /**
     * Joins lines after colour translation with a space after every line, trailing one included:
     * ["&aA", "B"] gives "§aA B ", and an empty list gives "".
     */
    public String listToString(List<String> list){
        String m = "";
        for(String s : list){
            m += ChatColor.translateAlternateColorCodes('&',s);
            m+=" ";
        }
        return m;
    }

    /**
     * Substitutes options literally, then adds the chat prefix to every line when
     * enable_chat_prefix is true (unlike display, which prefixes only the first line), applies the
     * PlaceholderAPI hook, and translates colour codes. An unknown key logs a warning and returns
     * null rather than an empty list, so callers must check for null.
     */
    public List<String> getPopulatedMsg(String key, HashMap<String,String> options, Player player) {
            if (this.msgs.containsKey(key)) {
                List<String> output = new ArrayList<>();
                for (String msg : this.msgs.get(key)) {
                    for (Map.Entry<String,String> option : options.entrySet()) {
                        String oKey = option.getKey();
                        String oVal = option.getValue();
                        if (msg.contains(oKey)) {
                            msg = msg.replace(oKey, oVal);
                        }
                    }
                    if(this.plugin.getConfig().getBoolean("enable_chat_prefix")){
                        msg = this.msgs.get("chat_prefix").get(0) + msg;
                    }
                    msg = this.plugin.setPlaceholderAPI(msg, player);
                    output.add(ChatColor.translateAlternateColorCodes('&',msg));
                }
                return output;
            } else {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.RED + " '" + key + "' Is Missing from lang.yml!");
            }
        return null;
    }


}

package me.valbeza.playeremotespro.utils;

/**
 * Each player's favourite emote, kept in the favourites file under the player's UUID.
 */
public class PEPFavoriteEmote {
    private final PEPFileManager fileManager;

    public PEPFavoriteEmote(PEPFileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * "" when the player has no favourite, or it names an emote that was deleted since.
     */
    public String getFavEmote(String uuid) {
        // An entry for a deleted emote stays in the file. It is only reported as "".
        String emote = fileManager.getFavorites().getString(uuid, "");
        if (!fileManager.getEmotes().getKeys(false).contains(emote)) {
            return "";
        }
        return emote;
    }

    /**
     * "" clears the favourite. Saved at once, so it lasts over a restart.
     */
    public void setFavEmote(String uuid, String emote) {
        // Setting null removes the player's key from the file.
        fileManager.getFavorites().set(uuid, emote.equals("") ? null : emote);
        fileManager.saveFavEmote();
    }
}

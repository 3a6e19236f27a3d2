/* Stand-in for Feudal's Kingdom: a name, the chunks it claims and its members. */
package us.forseth11.feudal.kingdoms;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Kingdom {
    private final String name;
    private final Set<String> claims = new HashSet<>();
    private final Set<UUID> members = new HashSet<>();

    public Kingdom(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Claims written as world:chunkX:chunkZ. */
    public Set<String> getClaims() {
        return claims;
    }

    public Set<UUID> getMembers() {
        return members;
    }
}

package fr.zenberel.skiplus.modules.ranking.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking: the user's own line (rank 0 when the user is not ranked) and the ranked users.
 */
public class Ranking extends Rank {

    private List<Rank> rankings = new ArrayList<>();

    public List<Rank> getRankings() {
        return rankings;
    }

    public void setRankings(List<Rank> rankings) {
        this.rankings = rankings;
    }
}

/*
 * Shows the logo, then the current contest title and its memes once both have loaded. Loading runs
 * once per composition through produceState. Until it finishes only the logo shows, and a failure
 * shows a single error line instead.
 */
package com.pridadex.community

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeScreen(repo: PridadexRepository) {
    // contest and memes run one after the other inside one runCatching. If either fails, both are
    // dropped and the failure branch is used.
    val home by produceState<Result<Pair<Contest, List<Meme>>>?>(null) { value = runCatching { repo.contest() to repo.memes() } }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Image(painterResource(R.drawable.pridadex_exact_loops), "PRIDADEX logo", Modifier.size(96.dp)) }
        // onSuccess returns the same Result, so the chained onFailure runs on it. Exactly one
        // branch adds items, and neither does while home is null.
        home?.onSuccess { (contest, memes) ->
            item { Text(contest.title, color = gold, style = MaterialTheme.typography.headlineSmall) }
            // One column per meme, in the order the server returned them.
            items(memes) {
                Column {
                    Text(it.title, style = MaterialTheme.typography.titleMedium)
                    // The count is shown as given, so 1 reads "1 votes".
                    Text("by ${it.creator} · ${it.votes} votes", color = green)
                }
            }
        }?.onFailure { item { Text("Could not load the contest: ${it.message}", color = gold) } }
    }
}

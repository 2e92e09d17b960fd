package com.pridadex.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun WinnersScreen(repo: PridadexRepository) {
    val winners by produceState<Result<List<Winner>>?>(null) { value = runCatching { repo.winners() } }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        winners?.onSuccess { list ->
            itemsIndexed(list) { rank, winner ->
                Column {
                    Text("#${rank + 1} ${winner.title}", style = MaterialTheme.typography.titleMedium)
                    Text("${winner.contest} · by ${winner.creator} · ${winner.votes} votes", color = green)
                }
            }
        }?.onFailure { item { Text("Could not load the winners: ${it.message}", color = gold) } }
    }
}
